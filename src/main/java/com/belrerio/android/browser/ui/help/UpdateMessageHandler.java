/*
 * Makes every update-screen change for CheckUpdateActivity, chosen by message.what. 0 tears down
 * the dialogs and the partial file, 1 and 2 drive and finish the download progress, and 100 starts
 * a version fetch. 1110 fills the result page from the update JSON, 1117 records the download
 * path, and 33 and 34 show toasts. The handler reads and writes the activity's package-private
 * fields directly, so names there and cases here must change together.
 */
package com.belrerio.android.browser.ui.help;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigParser;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.io.File;

import org.json.JSONObject;

final class UpdateMessageHandler extends Handler{
	
	final CheckUpdateActivity activity;
	
	UpdateMessageHandler(CheckUpdateActivity checkUpdateActivity){
		super();
		this.activity = checkUpdateActivity;
	}
	
	 public final void handleMessage(Message message) {
         super.handleMessage(message);
         int messageWhat = 0;
         Intent intent = null;
         messageWhat = message.what;
         switch(messageWhat){
	         case 0:
	        	 // checkDialog is dismissed without a null check; downloadDialog may be null and
	        	 // is checked.
	        	 this.activity.checkDialog.dismiss();
	        	 if(this.activity.downloadDialog!=null){
	        		 this.activity.downloadDialog.dismiss();
	        	 }
	        	 this.activity.downloadDialog = null;
	        	 // Removes whatever is at filePath, so a partial download is not left behind.
	        	 FileStorage.deleteRecursively(this.activity.filePath);
	        	 // A user cancel sets downloadCancelled, so the error toast is skipped once and
	        	 // the flag is reset for the next attempt.
	        	 if(!this.activity.downloadCancelled){
	        		 if(this.activity.updateErrorToast!=null){
	        			 this.activity.updateErrorToast.show();
	        		 }
	        	 }else{
	        		 this.activity.downloadCancelled = false;
	        	 }
	             break;
	             
	         case 1:
	        	 // The first progress message builds and shows the dialog and takes its maximum
	        	 // from arg2, the total in KB. Later messages only move the progress.
	        	 if(this.activity.downloadDialog == null){
	        		 this.activity.checkDialog.dismiss();
	        		 this.activity.downloadDialog = new ProgressDialog(AppState.currentActivity);
	        		 DialogUtils.configureProgressDialog(this.activity.downloadDialog);
	        		 this.activity.downloadDialog.setOnDismissListener(new UpdateDismissListener(this.activity));
	        		 this.activity.downloadDialog.setTitle(R.string.download);
	        		 this.activity.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        		 this.activity.downloadDialog.setButton(this.activity.getString(R.string.cancel_download), new UpdateCancelListener(this.activity));
	        		 this.activity.downloadDialog.show();
	        		 this.activity.downloadDialog.setProgress(0);
	        		 this.activity.downloadDialog.setMax(0);
	        		 this.activity.downloadDialog.setMax(message.arg2);
	        	 }
	        	 // arg1 is the downloaded amount in KB. For example, 3072 against a maximum of
	        	 // 10240 fills 30% of the bar.
	        	 this.activity.downloadDialog.setProgress(message.arg1);
	        	 break; 
	        	 
	         case 2:
	        	 if(this.activity.downloadDialog!=null){
	        		this.activity.downloadDialog.dismiss(); 
	        	 }
	        	 this.activity.downloadDialog = null;
	        	 // The install reads filePath, which a 1117 message must have set before
	        	 // completion; a missing file only shows a toast.
	        	 File file = new File(this.activity.filePath);
	        	 if(!file.exists()){
	        		 Toast.makeText(AppState.currentActivity, this.activity.getString(R.string.file_notfound), Toast.LENGTH_LONG).show();
	        	 }else{
		        	 Uri packageUri = Uri.fromFile(file);
		             intent = new Intent(Intent.ACTION_VIEW);
		             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		             // The package-archive MIME type hands the downloaded file to the system
		             // installer through ACTION_VIEW.
		             intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
		             AppState.currentActivity.startActivity(intent);
	        	 }
	             break;
	             
	         case 33:
	        	 if(this.activity.downloadDoneToast!=null){
	        		 this.activity.downloadDoneToast.show();
	        		 // Both toast cases set downloadCancelled, so a following teardown message
	        		 // does not also show the update-error toast.
	        		 this.activity.downloadCancelled = true;
	        	 }
	        	 break;
	        	 
	         case 34:
	        	 if(this.activity.downloadErrorToast!=null){
	        		 this.activity.downloadErrorToast.show();
	        		 this.activity.downloadCancelled = true;
	        		 this.activity.checkDialog.dismiss();
	        	 }
	        	 break;
	        	 
	         case 100:
	        	 // The activity's own handler is passed on so that the fetch result can come back
	        	 // here as a message.
	        	 DeviceInfoManager.fetchVersion(this.activity.handler, false);
	             break;
	             
	         case 1110:
	             // arg1 100 means a usable reply. Any other arg1 shows the error toast, returns to
	             // Help and closes the screen.
	             switch(message.arg1){
	                 case 100:
	                	 this.activity.updateJson = (JSONObject)message.obj;
	                	 ConfigParser configparser = ConfigParser.getInstance();
	                	 this.activity.updateInfo = configparser.parseUpdateInfo(this.activity.updateJson);
	                	 // JSON that ConfigParser cannot read closes the screen, after a toast.
	                	 if(this.activity.updateInfo == null){
	                		 Toast.makeText(AppState.currentActivity, R.string.update_operateJson, Toast.LENGTH_LONG).show();
	                		 this.activity.finish();
	                		 return;
	                	 }else{
	                		 String updateInfoString = (String) this.activity.updateInfo.get("vid");
	                         this.activity.newVersionText.setText(BrowserUtils.getNameSegment(updateInfoString));
	                         // "um" is read with parseIntOrDefault. Only 1 shows the new-version
	                         // details; any other value, including the default for unparsable
	                         // text, shows no update.
	                         this.activity.updateState = BrowserUtils.parseIntOrDefault((String)this.activity.updateInfo.get("um"));
	                         if(this.activity.updateState == 1){
	                               
	                           if(this.activity.updateInfo.containsKey("t")){
	                        	   this.activity.newIntroduceText.setText((CharSequence)this.activity.updateInfo.get("t"));
	                        	   this.activity.findViewById(R.id.new_introduce).setVisibility(View.VISIBLE);
	                           }else{
	                               this.activity.findViewById(R.id.new_introduce).setVisibility(View.GONE);
	                           }
	                           if(this.activity.updateInfo.containsKey("n")){
	                               this.activity.functionText.setText(ConfigParser.getInstance().formatNumberedList((String)this.activity.updateInfo.get("n")));
	                           }else{
	                               this.activity.findViewById(R.id.newFunction).setVisibility(View.GONE);
	                           }
	                           if(this.activity.updateInfo.containsKey("m")){
	                               this.activity.modifyText.setText(ConfigParser.getInstance().formatNumberedList((String)this.activity.updateInfo.get("m")));
	                           }else{
	                               this.activity.findViewById(R.id.modify).setVisibility(View.GONE);
	                           }
	                           this.activity.updateHitText.setText(R.string.request_update);
	                           // Saved for onClick, which starts DownloadActivity with this URL.
	                           this.activity.downloadUrl = (String)this.activity.updateInfo.get("dwn");                             
	                         }else{
	                        	 	// With no update, the download row and all detail blocks are
	                        	 	// hidden, leaving just the version numbers and the hint.
	                        	 	this.activity.updateHitText.setText(R.string.no_update);
	                        	 	this.activity.updateLayout.setVisibility(View.GONE);
                              		this.activity.updateTextLayout.setVisibility(View.GONE);
                              		this.activity.functionTitleText.setVisibility(View.GONE);
                              		this.activity.modifyTitle.setVisibility(View.GONE);
                              		this.activity.findViewById(R.id.new_introduce).setVisibility(View.GONE);
                              		
	                         }
                            
	                       this.activity.showUpdatePage();  
	                     }   
	                	 // Returning leaves handleMessage directly, like the break after the inner
	                	 // switch.
	                	 return;
	                 default:    
	                	 // If onStop has already nulled the toast, neither the toast nor the Help
	                	 // screen appears, but the activity still finishes.
	                	 if(this.activity.updateErrorToast!=null){
	                		 this.activity.updateErrorToast.show();
	                		 Intent intent1 = new Intent();
	                         intent1.setClass(this.activity, HelpActivity.class);
	                         this.activity.startActivity(intent1);
	                	 }
	                	 this.activity.finish();
	                	 break;
	             } 
	        	 break;
	        	 
	        	 
	         case 1117:
	        	 // Records the downloaded file's path, which later cases delete (0) or install
	        	 // (2).
	        	 this.activity.filePath = (String) message.obj;
	        	 break;
	        	 
         }
    }
}
