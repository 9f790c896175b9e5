/*
 * Binds the chat screen's views into ChatMainActivity fields and wires four attachment rows to the
 * activity's click handlers, and unbind undoes both. The constructor looks up each view by id
 * under the source view and assigns it to a target field. For the rlAlbum, rlCamera, rlVideo and
 * rlAudio rows it keeps its own reference, so unbind can detach their listeners later. unbind
 * works once: it clears target first, so a second call throws IllegalStateException.
 */
package com.pelsavio.landedor_sdk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsavio.landedor_sdk.R;

public class ChatMainActivity_ViewBinding implements Unbinder {
   /**
    * Non-null from construction until unbind; null is how unbind recognises that bindings were
    * already cleared.
    */
   private ChatMainActivity target;
   /**
    * The activity has no fields for these rows, so the references are kept here only to remove
    * their listeners in unbind.
    */
   private View rlAlbumView;
   private View rlCameraView;
   private View rlVideoView;
   private View rlAudioView;

   public ChatMainActivity_ViewBinding(ChatMainActivity target) {
      // The decor view is the window's root, so any id in the activity's layout can be found; the
      // content view must already be set when this runs.
      this(target, target.getWindow().getDecorView());
   }

   public ChatMainActivity_ViewBinding(final ChatMainActivity target, View source) {
      this.target = target;
      // Throws if the id is absent or the view is not of the given class; the quoted description
      // names the field in that error message.
      target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
      target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
      target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);
      target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
      target.mRvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'mRvChat'", RecyclerView.class);
      target.mChatAdd = Utils.findRequiredViewAsType(source, R.id.chat_add, "field 'mChatAdd'", ImageButton.class);
      target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_chat, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
      target.mLlAdd = Utils.findRequiredViewAsType(source, R.id.llAdd, "field 'mLlAdd'", ConstraintLayout.class);
      target.mRlBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mRlBottomLayout'", RelativeLayout.class);
      target.mDisconnectBtn = Utils.findRequiredViewAsType(source, R.id.disconnect_btn, "field 'mDisconnectBtn'", TextView.class);
      target.mTvIsTyping = Utils.findRequiredViewAsType(source, R.id.tv_typing, "field 'mTvIsTyping'", TextView.class);
      target.mRemoteAssistBar = Utils.findRequiredViewAsType(source, R.id.remote_assist_bar, "field 'mRemoteAssistBar'", TextView.class);
      target.mChatSend = Utils.findRequiredViewAsType(source, R.id.chat_enter, "field 'mChatSend'", ImageButton.class);
      // The description names the handler method, so a missing rlAlbum view is reported against
      // onAlbumClicked.
      View clickView = Utils.findRequiredView(source, R.id.rlAlbum, "method 'onAlbumClicked'");
      this.rlAlbumView = clickView;
      // The debouncing listener ignores a further click that arrives before the first has been
      // handled, so a quick double tap does not call onAlbumClicked twice.
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View v) {
            target.onAlbumClicked(v);
         }
      });
      // clickView is reused for each row; only the stored fields keep the individual views for
      // unbind.
      clickView = Utils.findRequiredView(source, R.id.rlCamera, "method 'onCameraClicked'");
      this.rlCameraView = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View v) {
            target.onCameraClicked(v);
         }
      });
      clickView = Utils.findRequiredView(source, R.id.rlVideo, "method 'onVideoClicked'");
      this.rlVideoView = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View v) {
            target.onVideoClicked(v);
         }
      });
      clickView = Utils.findRequiredView(source, R.id.rlAudio, "method 'onAudioClicked'");
      this.rlAudioView = clickView;
      clickView.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View v) {
            target.onAudioClicked(v);
         }
      });
   }

   public void unbind() {
      ChatMainActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target before anything else means a repeated unbind fails at the null check
         // instead of clearing fields again.
         this.target = null;
         target.mEtContent = null;
         target.mToolbar = null;
         target.backBtn = null;
         target.mLlContent = null;
         target.mRvChat = null;
         target.mChatAdd = null;
         target.mSwipeRefresh = null;
         target.mLlAdd = null;
         target.mRlBottomLayout = null;
         target.mDisconnectBtn = null;
         target.mTvIsTyping = null;
         target.mRemoteAssistBar = null;
         target.mChatSend = null;
         // The anonymous listeners capture target, so removing them stops these views from keeping
         // the activity reachable.
         this.rlAlbumView.setOnClickListener(null);
         this.rlAlbumView = null;
         this.rlCameraView.setOnClickListener(null);
         this.rlCameraView = null;
         this.rlVideoView.setOnClickListener(null);
         this.rlVideoView = null;
         this.rlAudioView.setOnClickListener(null);
         this.rlAudioView = null;
      }
   }
}
