/*
 * Shows a full-screen dimmed dialog that drops a single-column, endlessly wrapping list of
 * campaign items just below an icon inside the view passed to the constructor. onCreateView builds
 * the whole layout in code. It adds a transparent layer that dismisses on touch, plus a frame
 * placed at the icon's screen position that holds the inflated list. The item type comes from the
 * fragment arguments, and picking an item forwards its value through UpdatesListener to
 * MilitaryCampaignsActivity, then dismisses. onResume and onPause keep onTop current, and the
 * back-key listener set up in onCreateDialog reads it.
 */
package com.garvavo.modernagepremium.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.activities.MilitaryCampaignsActivity;
import com.garvavo.modernagepremium.adapters.MilitaryCampaignsMenuItemAdapter;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.controllers.InteractiveController;
import com.garvavo.modernagepremium.enums.CampaignItemType;
import com.garvavo.modernagepremium.utils.BundleUtil;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.UpdatesListener;
import com.garvavo.modernagepremium.widgets.InterceptorLayout;

public class SelectCampaignItemDialog extends DialogFragment {

    /**
     * Read from the drawables in onCreateView. The normal sizes set the list height and are passed
     * to the adapter; the selected sizes set the popup width and its top margin.
     */
    private int mIconHeight;
    private int mIconSelectedHeight;
    private int mIconWidth;
    private int mIconSelectedWidth;
    /**
     * Set only by the one-argument constructor, so an instance built with the empty constructor
     * has no anchor and closes itself in onCreateView.
     */
    private View mView;
    
    /**
     * True only between onResume and onPause; the back key dismisses only while it is true.
     */
    boolean onTop;
    
    
    public SelectCampaignItemDialog () {    	
    }
    
    public SelectCampaignItemDialog(View view) {
        mView = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        //safe get dialog
    	if (dialog != null && dialog.getWindow() != null) {
	        int width = ViewGroup.LayoutParams.MATCH_PARENT;
	        int height = ViewGroup.LayoutParams.MATCH_PARENT;
	        // Sizing the window once the dialog exists makes the dimmed layer cover the whole
	        // screen.
	        dialog.getWindow().setLayout(width, height);
    	}
    }
    

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, because the style is applied when onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This root, tinted with colorBlackTransparent, is returned on every path, even when the
        // popup itself is not built.
        InterceptorLayout interceptorLayout = new InterceptorLayout(GameEngineController.getContext());
        interceptorLayout.setLayoutParams(
        		new RelativeLayout.LayoutParams(
        				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        interceptorLayout.setBackgroundColor(
    			GameEngineController.getContext().getResources().getColor(R.color.colorBlackTransparent));



        // The popup is built only when the window and the anchor view exist. Otherwise only the
        // dimmed background layer is returned.
        if (getDialog().getWindow() != null && mView != null){
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(false);
        getDialog().show();

        final ImageView singleCampaignImage = new ImageView(GameEngineController.getContext());
        singleCampaignImage.setAdjustViewBounds(true) ;
        singleCampaignImage.setImageResource(R.drawable.btn_campaign_all);
          // One ImageView is reused to measure both drawables: first the normal icon, then the
          // selected one.
          mIconHeight = singleCampaignImage.getDrawable().getIntrinsicHeight();
          mIconWidth = singleCampaignImage.getDrawable().getIntrinsicWidth();

        singleCampaignImage.setImageResource(R.drawable.btn_campaign_all_selected);
        mIconSelectedHeight = singleCampaignImage.getDrawable().getIntrinsicHeight();
        mIconSelectedWidth = singleCampaignImage.getDrawable().getIntrinsicWidth();
        // full-screen transparent layer that closes the dialog on any touch
        final ImageView imageView = new ImageView(GameEngineController.getContext());
        imageView.setLayoutParams(
        		new RelativeLayout.LayoutParams(
        				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(
        		GameEngineController.getContext().getResources().getColor(R.color.colorTransparent));
        imageView.setOnTouchListener((v, event) -> {
                dismiss();
                return true;
            }
        );
        interceptorLayout.addView(imageView);

        // The popup's x and y come from the anchor icon's position on screen, not from its
        // position in its parent.
        int[] screenPosition = new int[2];
        ImageView icon = mView.findViewById(R.id.campaignItemIcon);
        icon.getLocationOnScreen(screenPosition);
        int left = screenPosition[0];
        int top = screenPosition[1];

        final FrameLayout flDialog = new FrameLayout(GameEngineController.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		mIconSelectedWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flDialog.setLayoutParams(params);
        flDialog.setX(left );
        flDialog.setY(top );
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) flDialog.getLayoutParams();
        // Pushes the list below the icon by the selected height plus an eighth of it; for a 80 px
        // high icon the margin is 80 + 10 = 90 px.
        lp.setMargins(0, mIconSelectedHeight + mIconSelectedHeight / 8, 0, 0);
        
        interceptorLayout.addView(flDialog);
        final LinearLayout includeLayout = (LinearLayout) inflater.inflate(R.layout.dialog_campaigns_items, flDialog, false);
        flDialog.addView(includeLayout);

        final RecyclerView recyclerView = includeLayout.findViewById(R.id.campaignItemRecView);
        
        final ViewGroup.LayoutParams lParams = recyclerView.getLayoutParams();
        // Each row is one icon high, so a 60 px icon gives a list 240 px tall, with four rows
        // visible.
        lParams.height = mIconHeight * 4; // 4 is the default number of displayed items
        
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.setAutoMeasureEnabled(false);
        
        recyclerView.setLayoutManager(gridLayoutManager);

        // valueOf throws IllegalArgumentException when the argument string names no
        // CampaignItemType constant.
        final CampaignItemType campaignItemType = CampaignItemType.valueOf(BundleUtil.getType(getArguments()));
		MilitaryCampaignsMenuItemAdapter adapter = new MilitaryCampaignsMenuItemAdapter(
				getContext(), 
				val -> {
					UpdatesListener.updateFrag(MilitaryCampaignsActivity.class, val);
					dismiss();
        		},
    			mIconWidth,
    			mIconHeight,
    			mIconSelectedWidth,
        		campaignItemType); 
        
        recyclerView.setAdapter(adapter);
        // The starting row depends on the type: position 4 for AMBASSADORS, position 5 for every
        // other type.
        if (campaignItemType == CampaignItemType.AMBASSADORS)
        	recyclerView.scrollToPosition(4);
        else
        	recyclerView.scrollToPosition(5);
        
        // jump to the opposite end when a list edge is reached, so the list scrolls endlessly
        recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener () {
    		@Override
    		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    			super.onScrolled(recyclerView, dx, dy);
    			
    	        int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
    	        int lastItemIndex = gridLayoutManager.findLastVisibleItemPosition();
    	        // Scrolling up with row 0 visible jumps to row 12. Scrolling down jumps to row 1
    	        // when the last visible index is a multiple of count minus one; with 14 items,
    	        // index 13 triggers it.
    	        if (dy < 0 && firstItemPosition == 0) {
    	        	recyclerView.getLayoutManager().scrollToPosition(12);
    	          }
    	        if (dy > 0 && lastItemIndex % (adapter.getItemCount() - 1) == 0) {
    	        	recyclerView.getLayoutManager().scrollToPosition(1);
    	        }
    		}
        });
        
        ImageView btnGoUp = includeLayout.findViewById(R.id.btnGoUp);
        btnGoUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Uses the same end test as the scroll listener. At the last row it jumps back to
		        // row 3; otherwise it brings the row just past the visible block into view.
		        int lastItemIndex = gridLayoutManager.findLastVisibleItemPosition();
				if(lastItemIndex % (adapter.getItemCount() - 1) == 0) {
					recyclerView.scrollToPosition(3);
				}
				else {
					recyclerView.scrollToPosition(gridLayoutManager.findLastVisibleItemPosition() + 1);
				}
			}
		});

        ImageView btnGoDown = includeLayout.findViewById(R.id.btnGoDown);
        btnGoDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // With row 0 visible it jumps to row 10; otherwise it reveals the row just above
		        // the first visible one.
		        int firstItem = gridLayoutManager.findFirstVisibleItemPosition();
		        if(firstItem == 0) {
		        	recyclerView.scrollToPosition(10);
				}
		        else {
		        	recyclerView.scrollToPosition(gridLayoutManager.findFirstVisibleItemPosition() - 1 );
		        }
			}
		});
        }
        // Without the anchor view (a dialog recreated by the system) there is nothing to show.
        if (mView == null) {
            dismiss();
        }
        // Runs on both paths and replaces the non-cancelable setting used while the popup is
        // built.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);   
        
        return interceptorLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touch outside starts out disabled here; onCreateView enables it at the end.
        dialog.setCanceledOnTouchOutside(false);
        // The back-key listener is attached only when the interactive controller is at step 0. It
        // returns false, so the key event still reaches the dialog's default handling after the
        // dismiss.
        if(InteractiveController.getInstance().getStep() == 0) {
	        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &
								onTop) {
								dialog.dismiss();
				        }
						return false;
					}
					);
        }
        return dialog;
    }
    
    @Override
    public void onResume() {
    	onTop = true;
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	onTop = false;
    	super.onPause();
    }

    /**
     * Because super is not called, DialogFragment writes none of its own state into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with a plain commit. An IllegalStateException, such as a commit after
        // state was saved, is logged rather than thrown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            KievanLog.error("BaseDialog show() internal exception: " + e);
        }
    }

    @Override
    public void dismiss() {
        // Outside the resumed state it dismisses allowing state loss and logs the event instead of
        // calling the normal dismiss.
        if (isResumed()) {
            super.dismiss();
        } else {
        	dismissAllowingStateLoss();
        	KievanLog.error("BaseDialog dismiss() in illegal state, cancel");
        }
    }
    
    @Override  
    public void onActivityCreated(Bundle savedInstanceState){
    	// Without a dialog the fragment stops acting as one, so super does not try to attach the
    	// view to a missing dialog.
    	if (getDialog() == null) {
          setShowsDialog(false);
      }
      super.onActivityCreated(savedInstanceState);
    }
}
