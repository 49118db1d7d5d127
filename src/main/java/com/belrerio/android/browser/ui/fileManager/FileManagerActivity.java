/*
 * Lets the user browse external storage and either pick a file or, when AppState.isPluginEnabled
 * is set, pick a folder with the confirm button. onStart opens the last saved folder or the root.
 * showFolder rebuilds the parallel names, paths and sizes lists with a new FileListAdapter, and
 * the item listener and back key move between folders. onStop saves the shown folder under
 * "savepath" so the next start resumes there. pathEdit holds the current folder and is shared with
 * the click listener and the back-key handling.
 */
package com.belrerio.android.browser.ui.fileManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.CrashHandler;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManagerActivity extends BrowserBaseActivity {

    private ListView fileList;
    
    /**
     * Parallel lists rebuilt by each showFolder call; paths is package-visible so the item
     * listener can map a position to a path.
     */
    private List names = null;
    List paths = null;
    private List sizes = null;

    /**
     * Top of the browsable tree: no back entry is added here, and the back key leaves the
     * activity.
     */
    private String rootPath = "/sdcard";
    TextView pathEdit;
    private TextView titleText;
    RelativeLayout goBackButton;
    RelativeLayout sureButton;

    private View.OnClickListener clickListener = new FileManagerClickListener(this);
    
    AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

    // Directories are opened in the list; a chosen file is handed back to the caller,
    // either in the result intent or through the "FileName" preferences.
    void openFile(File file) {
        if (file.isDirectory()) {
            showFolder(file.getPath());
        } else {
            String path = file.getPath();
            // The flag is cleared first, so it applies to a single pick.
            if (AppState.isPopupBlocked) {
                AppState.isPopupBlocked = false;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("filename", path);
                intent.putExtra("FileName", bundle);
                setResult(RESULT_OK, intent);
            } else {
                SharedPreferences.Editor editor = getSharedPreferences("FileName", MODE_PRIVATE).edit();
                editor.putString("filename", path);
                // The result code reports whether the preference write succeeded.
                if (editor.commit()) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
            finish();
        }
    }

    void showFolder(String path) {

        // The loop runs only while storage is mounted; if storage is not mounted, the toast below
        // is shown and the activity closes.
        while (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File createFile = new File(path);
            if (!createFile.exists()) {
                // Climbs to the nearest existing folder: for "/sdcard/a/b" where only "/sdcard"
                // exists, it steps to "/sdcard/a" and then to "/sdcard".
                path = createFile.getParent();
                continue;
            } else {

                pathEdit.setText(createFile.getPath());

                names = new ArrayList();
                paths = new ArrayList();

                sizes = new ArrayList();
                // Outside the root, the first row is the back entry, pointing at the parent folder
                // with an empty size.
                if (!createFile.getPath().equals(rootPath)) {
                    names.add(getString(R.string.filemanager_back));
                    paths.add(createFile.getParent());
                    sizes.add("");
                }
                File[] files = createFile.listFiles();
                // Files are listed only when plugin mode is off; in folder-picking mode only
                // folders appear.
                boolean pathEqualsPlugin = !AppState.isPluginEnabled;

                // listFiles returns null for an unreadable folder, leaving only the back entry.
                if (files != null) {
                    // Folders come first in listFiles order; files are added in a second pass.
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            names.add(files[i].getName());
                            paths.add(files[i].getPath());
                            sizes.add("");
                        }
                    }

                    if (pathEqualsPlugin) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isFile()) {
                                names.add(files[i].getName());
                                paths.add(files[i].getPath());
                                File file = files[i];
                                String fileSizeString = "";
                                if (file.isFile()) {
                                    long fileSize = file.length();
                                    // Divides by the unit as a float, appends "000" so at least
                                    // two digits follow the dot, then cuts two characters after
                                    // it. For example, 1572864 bytes gives "1.5000", which is cut
                                    // to "1.50" and shown as "1.50MB".
                                    if (fileSize >= 1073741824) {
                                        int dot = String.valueOf(fileSize / (float) 1073741824).indexOf(".");
                                        fileSizeString = String.valueOf(fileSize / (float) 1073741824 + "000").substring(
                                                0, dot + 3)
                                                + "GB";
                                    } else if (fileSize >= 1048576) {
                                        int dot = String.valueOf(fileSize / (float) 1048576).indexOf(".");
                                        fileSizeString = String.valueOf(fileSize / (float) 1048576 + "000").substring(0,
                                                dot + 3)
                                                + "MB";
                                    } else if (fileSize >= 1024) {
                                        int dot = String.valueOf(fileSize / (float) 1024).indexOf(".");
                                        fileSizeString = String.valueOf(fileSize / (float) 1024 + "000").substring(0,
                                                dot + 3)
                                                + "KB";
                                    } else if (fileSize < 1024) {
                                        // Below 1 KB the exact byte count is shown, for example
                                        // "512B".
                                        fileSizeString = String.valueOf(fileSize) + "B";
                                    }
                                }
                                sizes.add(fileSizeString);
                            }
                        }
                    }
                }

                // A new adapter replaces the old one each time, bound to the freshly built lists.
                FileListAdapter adapterFile = new FileListAdapter(this, names, paths, sizes);
                fileList.setAdapter(adapterFile);
                
                return;
            }
        }
        Toast.makeText(this, getString(R.string.sd_Unavailable), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // requestWindowFeature has to run before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        if (AppState.isCallReceiverRegistered) {
        	CrashHandler.getInstance(this);
        }
        setContentView(R.layout.filemanager);
        BrowserUtils.setPersistentFlag(this);

        AppState.currentActivity = this;

        fileList = (ListView) this.findViewById(R.id.file_list);

        goBackButton = (RelativeLayout) this.findViewById(R.id.goback_button_relativeLayout);
        sureButton = (RelativeLayout) this.findViewById(R.id.sure_button_relativeLayout);

        // The confirm button is visible only in folder-picking mode.
        if (AppState.isPluginEnabled) {
            sureButton.setVisibility(View.VISIBLE);
        } else {
            sureButton.setVisibility(View.INVISIBLE);
        }
        pathEdit = (TextView) this.findViewById(R.id.path_edit);

        titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText(R.string.filemanager_title);

        fileList.setOnItemClickListener(itemClickListener);
        goBackButton.setOnClickListener(clickListener);
        goBackButton.setOnTouchListener(menuButtonTouchListener);
        sureButton.setOnClickListener(clickListener);
        sureButton.setOnTouchListener(menuButtonTouchListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            File pathFile = new File(pathEdit.getText().toString());
            // At the root, normal back handling closes the activity; elsewhere back opens the
            // parent folder. The path is lowercased before it is compared with rootPath.
            if (rootPath.equals(pathFile.getAbsolutePath().toString().toLowerCase())) {
                return super.onKeyDown(keyCode, event);
            } else {
                showFolder(pathFile.getParent());
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ConfigPrefs.getInstance();
        // Resumes in the folder stored by onStop, falling back to rootPath when that folder no
        // longer exists.
        String path = ConfigPrefs.getString("savepath", rootPath);
        boolean exist;
        if (new File(path).exists()) {
            exist = true;
        } else {
            exist = false;
        }
        if (exist) {
            showFolder(path);
        } else {
            showFolder(rootPath);
        }
    }

    @Override
    protected void onStop() {
        ConfigPrefs.getInstance();
        // Saves the folder on screen so the next onStart reopens it.
        ConfigPrefs.setString("savepath", pathEdit.getText().toString());
        super.onStop();
    }
}
