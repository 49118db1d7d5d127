/*
 * Fills a ListView from three parallel lists built by FileManagerActivity.showFolder: display
 * names, full paths and size strings, all read at the same position. Each row shows the name, an
 * icon, and the size for plain files. The entry titled with the localized back label gets the back
 * icon, directories get a folder icon, and files get an icon chosen by extension. Row views are
 * recycled through a FileListViewHolder stored as the view's tag.
 */
package com.belrerio.android.browser.ui.fileManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;

import java.io.File;
import java.util.List;

public final class FileListAdapter extends BaseAdapter {
    /**
     * Localized back text; a row whose title matches it is drawn as the parent-folder entry.
     */
    private String backLabel;
    private LayoutInflater inflater;
    private List names;
    private List paths;
    private List sizes;

    public FileListAdapter(Context context, List names, List path, List sizes) {
        super();

        this.inflater = LayoutInflater.from(context);
        this.backLabel = context.getString(R.string.filemanager_back);
        this.names = names;
        this.paths = path;
        this.sizes = sizes;
    }

    @Override
    public final int getCount() {
        // names sets the count, so paths and sizes must hold at least as many entries.
        return names.size();
    }

    @Override
    public final Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FileListViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_items, null);
            // The byte argument only selects FileListViewHolder's package-visible constructor.
            holder = new FileListViewHolder(this, (byte) 0);

            holder.titleView = (TextView) convertView.findViewById(R.id.f_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.f_text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.f_icon);

            convertView.setTag(holder);
        } else {
            holder = (FileListViewHolder) convertView.getTag();
            // A recycled row may have had its subtitle hidden as a folder or back entry, so the
            // subtitle is shown again before rebinding.
            holder.subtitleView.setVisibility(View.VISIBLE);
        }
        File createFile = new File(((String) paths.get(position)).toString());

        holder.titleView.setText((CharSequence) names.get(position));

        String type = "";
        String mpType = "";
        String filename = createFile.getName();
        // Takes the lowercased text after the last dot, so "Song.MP3" gives "mp3"; with no dot
        // lastIndexOf is -1 and the whole name is used.
        String fileType = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
        if (fileType.equals("m4a") || fileType.equals("mp3") || fileType.equals("mid") || fileType.equals("xmf")
                || fileType.equals("ogg") || fileType.equals("wav")) {
            mpType = "audio";
        } else if (fileType.equals("3gp") || fileType.equals("mp4")) {
            mpType = "video";
        } else if (fileType.equals("jpg") || fileType.equals("gif") || fileType.equals("png") || fileType.equals("jpeg")
                || fileType.equals("bmp")) {
            mpType = "image";
        } else if (fileType.equals("apk")) {
            mpType = "apk";
        }
        // The back entry is matched by title, not by path, and is tested before isDirectory
        // because its path is a real folder.
        if (backLabel.equals(holder.titleView.getText().toString())) {
            holder.iconView.setImageResource(R.drawable.filemanage_item_shangyiji_back_add);
            holder.subtitleView.setVisibility(View.INVISIBLE);
        } else if (createFile.isDirectory()) {
            holder.iconView.setImageResource(R.drawable.filemanager_document_list_folder);
            holder.subtitleView.setVisibility(View.INVISIBLE);
        } else {
            type = mpType;
            // Sizes are set only for files; folders and the back row keep their subtitle
            // invisible.
            holder.subtitleView.setText((CharSequence) sizes.get(position));

            if ("image".equals(type)) {
                holder.iconView.setImageResource(R.drawable.filemanager_document_list_image);
            } else if ("audio".equals(type)) {
                holder.iconView.setImageResource(R.drawable.filemanager_document_list_music);
            } else if ("video".equals(type)) {
                holder.iconView.setImageResource(R.drawable.filemanager_document_list_video);
            } else if ("apk".equals(type)) {
                holder.iconView.setImageResource(R.drawable.filemanager_document_list_manage);
            } else {
                // Any other extension gets the fallback icon.
                holder.iconView.setImageResource(R.drawable.filemanager_document_list_weizhi);
            }
        }
        return convertView;
    }
}
