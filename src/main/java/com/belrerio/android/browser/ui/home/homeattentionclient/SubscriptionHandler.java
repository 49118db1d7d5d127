/*
 * Handler for the add-customer screen, bound to the looper of the thread that creates it. A
 * message with what 1 dismisses the progress dialog and shows a no-network, success or failure
 * toast, chosen from HomeAttentionClient.requestSucceeded and whether the activity is still marked
 * running. On success it sets AttentionPanel.pendingRefresh to 1, which the panel's finishLoading
 * later acts on. Every message ends by finishing the activity.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;

final class SubscriptionHandler extends Handler
{

	final HomeAttentionAddCustomerActivity activity;
    
    SubscriptionHandler(HomeAttentionAddCustomerActivity homeattentionaddcustomeractivity)
    {
    	super();
        activity =homeattentionaddcustomeractivity;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
       switch(message.what)
       {
           case 1: // '\001'
           {
               activity.progressDialog.dismiss();
               // A failed request finishes early with the no-network toast and leaves
               // pendingRefresh unchanged.
               if(!HomeAttentionClient.requestSucceeded){
            	   Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.attention_nonet), Toast.LENGTH_SHORT).show();
            	   activity.finish();
            	   break;
               }
               if(HomeAttentionAddCustomerActivity.isRunning){
            	   AttentionPanel.pendingRefresh  = 1;//订阅成功后待刷新
            	   Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.attention_subscription_success), Toast.LENGTH_SHORT).show();
               }else{
            	   Toast.makeText(activity.getApplicationContext(),activity.getString(R.string.attention_subscription_fail), Toast.LENGTH_SHORT).show();
               }
               
               activity.finish();
               break;
           }

           default:
           {
               activity.progressDialog.dismiss();
               activity.finish();
           }
           break;
       }
    }
}
