/*
 * Hosts a Zopim support chat screen. onCreate configures the SDK from intent extras, attaches
 * visitor details from AppPreferences, resumes the session, and shows either the start-chat
 * fragment or the running chat's log. The SDK calls back through ChatListener, and those callbacks
 * plus onDestroy keep the AppPreferences Zopim-initiated flag in step with the session. A message
 * passed in the intent is held in pendingMessage and sent from onResume, after onCreate has
 * resumed the chat. Coming to the foreground also clears the app's unread-chat counter and hides
 * its notifier.
 */
package com.selrezo.app.utilities;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import chat.EventBus;
import chat.EventType;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.chatlog.ZopimChatLogFragment;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ChatListener;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatFragment;
import com.zopim.android.sdk.widget.ChatWidgetService;

public class CustomZopimChatActivity extends AnalyticsActivity implements ChatListener {

    RelativeLayout chatLayout;
    Chat chat;
    /**
     * Message waiting to be sent once the chat is resumed, where empty means nothing waits. It
     * becomes null when the "msg" extra is absent, and onResume treats that as nothing to send
     * too.
     */
    String pendingMessage = "";
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onChatEnded() {
        AppPreferences.setZopimInitiated(false);
		finish();
		
	}

	@Override
	public void onChatInitialized() {
		// The SDK callback is not assumed to arrive on the main thread, so the view change and
		// flag update are posted to the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			    	chatLayout.setVisibility(View.VISIBLE);
		            EventBus.post(EventType.CHAT_INITIATED);
                    AppPreferences.setZopimInitiated(true);
			}
		});
	
	}

	@Override
	public void onChatLoaded(Chat chat) {

	}
	
	 @Override
	 protected void onCreate(android.os.Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_custom_zopim_chat);

			Intent intent = getIntent();
			if(intent!=null){
				String from = intent.getStringExtra("from");
				String f=intent.getStringExtra("departmentText");
				String zopimTags = intent.getStringExtra("zopimTags");
	        		
	        	PreChatForm preChatForm = null;
	        	// Only a caller passing from=drawer (case ignored) gets a pre-chat form. That form
	        	// demands name, email, phone and department while the message stays optional.
	        	// Other callers get the same key, path, tags and department without a form.
	        	if("drawer".equalsIgnoreCase(from)){
	        
	        		 preChatForm = new PreChatForm.Builder()
    				  .name(PreChatForm.Field.REQUIRED_EDITABLE)
    				  .email(PreChatForm.Field.REQUIRED_EDITABLE)
    				  .phoneNumber(PreChatForm.Field.REQUIRED_EDITABLE)
    				  .department(PreChatForm.Field.REQUIRED_EDITABLE)
    				  .message(PreChatForm.Field.NOT_REQUIRED)
    				  .build();;
	        		  ZopimChat.init(getApplicationContext().getString(R.string.zopimKey))
	        		  .preChatForm(preChatForm)
	        		  .department(f)
	        		  .visitorPathOne(getApplicationContext().getString(R.string.zopim_conversation_path_one))
	        		  .tags(zopimTags)
	        		 .build(); 	 
	        	
	        	}else{
	        		ZopimChat.init(getApplicationContext().getString(R.string.zopimKey))
	        		.visitorPathOne(getApplicationContext().getString(R.string.zopim_conversation_path_one))
	        		.tags(zopimTags)
	        		.department(f)
       		    .build();
	        	}
	        	
	        }else{
	      	  // Without an intent no department is set and the tag is fixed.
	      	  ZopimChat.init(getApplicationContext().getString(R.string.zopimKey))
	      	  .visitorPathOne(getApplicationContext().getString(R.string.zopim_conversation_path_one))
	      	  .tags("AndroidPlans")
	      		 .build(); 	
	        	
	        }
	        
	    	// Visitor details come from the stored user profile whichever branch configured the
	    	// SDK, so the agent sees who is chatting.
	    	VisitorInfo v = new VisitorInfo.Builder().name(AppPreferences.getUserName())
	    			.email(AppPreferences.getUserEmail())
	    			.phoneNumber(AppPreferences.getUserMobile()).build();
	        
	        ChatWidgetService.disable();
	        
	        ZopimChat.setVisitorInfo(v);

			chatLayout = (RelativeLayout)findViewById(R.id.zopim_chat_container);

			if(getSupportActionBar()!=null){
		    	getSupportActionBar().setTitle("Chat");}

			BaseBundle bundle = getIntent().getExtras();
			if(bundle!=null){
				String msg = bundle.getString("inviteMessage");
				((TextView)findViewById(R.id.invite_message)).setText(msg);
			}
			// Resume the chat session tied to this activity
			 chat = ZopimChat.resume(this);

			FragmentManager manager = getSupportFragmentManager();

			Fragment fragment = null;

			// hasEnded decides the screen: a finished session gets the fragment that starts a new
			// chat, and an open one gets its log.
			if (chat.hasEnded()) {
				// No running chat: show the fragment that starts a new one
				fragment = new ZopimChatFragment();

			} else {
				// Chat still running: show its log
				fragment = new ZopimChatLogFragment();
			}

			FragmentTransaction transaction = manager.beginTransaction();

			// On recreation the FragmentManager restores the earlier fragment itself, so adding it
			// again would stack a second copy.
			if (savedInstanceState == null) {
				transaction.add(R.id.zopim_chat_fragment_container, fragment, fragment.getClass().getName());
				transaction.commit();
			}

			// Observe chat log and account updates
			ZopimChat.getDataSource().addChatLogObserver(AppUtilities2.getInstance().chatLogObserver);
			ZopimChat.getDataSource().addAccountObserver(AppUtilities2.getInstance().accountObserver);

			// Read only on a fresh start, so a rotation does not queue again a message that
			// onResume already sent.
			if(intent!=null && savedInstanceState==null){
				pendingMessage = intent.getStringExtra("msg");
			}

	    };

		@Override
		protected void onDestroy() {
            AppPreferences.setZopimInitiated(false);
            super.onDestroy();
		}

	 @Override
	    protected void onResume() {

	        super.onResume();

	        if(chat!=null){
	        	
	        	// Sent at most once: clearing it right after sending stops later resumes from
	        	// resending it.
	        	if((pendingMessage!=null)&&(!"".equalsIgnoreCase(pendingMessage))){
	        		chat.send(pendingMessage);
	        		pendingMessage = "";
	        	}
	        }
	        
	        // Being on screen counts as reading the chat, so the unread count resets and the
	        // notifier is hidden.
	        AppController.getInstance().unreadChatCount = 0;
			if(AppController.getInstance().chatNotifier!=null){AppController.getInstance().chatNotifier.setVisible(false);}	
	    }

		@Override
		protected void onStop() {

			super.onStop();
			if(AppController.getInstance().chatNotifier!=null){AppController.getInstance().chatNotifier.setCount(0);}
		}

	}
