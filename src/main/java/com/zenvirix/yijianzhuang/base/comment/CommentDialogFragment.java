/*
 * Shows a bottom comment bar as a dialog. The bar has a text field, an emoji pager that a check
 * box opens and closes and, when the "tu" argument is true, a grid of picked photos. Both
 * newInstance overloads return one shared object, and the caller's arguments Bundle also carries
 * the result: on send, the trimmed text goes under "content" and the photo list under "list", then
 * the bundle is passed to the OnSendClickListener. The photo list keeps a placeholder item whose
 * big image is "-1" as its last entry, and GridImageAdapter draws it as an add button. The click
 * and check handlers keep the emoji panel, the photo grid and the soft keyboard from showing
 * together.
 */
package com.zenvirix.yijianzhuang.base.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.TipUtils;
import com.albetia.hhbaseutils.ViewFinder;
import com.albetia.hhbaseutils.ui.HHSelectPhotoActivity;
import com.albetia.hhbaseutils.view.HHSelectCircleView;
import com.zenvirix.yijianzhuang.R;
import com.zenvirix.yijianzhuang.imp.AdapterViewClickListener;
import com.zenvirix.yijianzhuang.imp.OnSendClickListener;
import com.zenvirix.yijianzhuang.utils.image.ImageLoader;

import java.util.ArrayList;

public class CommentDialogFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterViewClickListener {
	
	/**
	 * The one instance that both newInstance overloads hand out. It is created lazily under a lock
	 * on the class.
	 */
	private static CommentDialogFragment fragment;
	private View blankView;
	private EditText editText;
	private CheckBox checkBox;
	private TextView sendTextView;
	private ViewPager viewPager;
	private LinearLayout pagerLayout;
	private HHSelectCircleView circleView;
	private InputMethodManager inputMethodManager;
	/**
	 * Photo models shown in the grid, with the "-1" placeholder kept last while there is room for
	 * more photos. It is built anew in each initValuse call and stays null when "tu" is false.
	 */
	private ArrayList<CommentGalleryListModel> list;
	
	private GridImageAdapter adapter;
	private ImageView imageView;
	/**
	 * Read from the "tu" argument. It decides whether the photo icon is shown and whether the list
	 * is sent with the comment.
	 */
	private boolean tu;
	/**
	 * True while the photo grid is open. The photo icon toggles it, and opening the emoji panel
	 * clears it.
	 */
	private boolean is_grid_show = false;
	private GridView gridView;
	/**
	 * Maximum number of photos. The photo picker's limit is worked out from this value.
	 */
	private int tu_pian = 9;
	private Context context;
	
	public static CommentDialogFragment newInstance(Bundle args) {
		if (fragment == null) {
			synchronized (CommentDialogFragment.class) {
				if (fragment == null) {
					fragment = new CommentDialogFragment();
				}
			}
		}
		// Replaces the arguments on the shared instance, so the latest caller's hint and "tu" flag
		// are what the next onCreateView reads.
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Leaves the arguments untouched. initValuse reads getArguments(), so a bundle must already
	 * have been set through the other overload.
	 */
	public static CommentDialogFragment newInstance() {
		if (fragment == null) {
			synchronized (CommentDialogFragment.class) {
				if (fragment == null) {
					fragment = new CommentDialogFragment();
				}
			}
		}
		return fragment;
	}
	
	public void clean(){
		if(editText != null){
			editText.setText("");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.dialog_fragment);
		// Cached for the photo adapter, the picker Intent and the image browser.
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog's content is set, and
		// onCreateView runs before that happens.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes the window resize when the keyboard opens, so the comment bar stays above it.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = View.inflate(getActivity(), R.layout.comment_item_bottom_nav, null);
		blankView = ViewFinder.findView(view, R.id.view_comment_blank);
		editText = ViewFinder.findView(view, R.id.et_comment);
		checkBox = ViewFinder.findView(view, R.id.cb_biaoqing);
		sendTextView = ViewFinder.findView(view, R.id.tv_send);
		viewPager = ViewFinder.findView(view, R.id.viewpager);
		imageView = ViewFinder.findView(view, R.id.iv_pl_tu);
		gridView = ViewFinder.findView(view, R.id.gv_ping_lun);
		pagerLayout = ViewFinder.findView(view, R.id.ll_viewpager);
		circleView = ViewFinder.findView(view, R.id.scv_viewpager);
		// Both steps use the views found above, so they must come after the lookups.
		initValuse();
		initListener();
		return view;
	}
	
	private void initValuse() {
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getArguments() must not be null here. Both the hint and the "tu" flag come from that
		// bundle.
		editText.setHint(getArguments().getString("hint"));
		tu = getArguments().getBoolean("tu");
		if (tu) {
			imageView.setVisibility(View.VISIBLE);
			// Starts with only the placeholder, so the grid first shows a single add cell.
			list = new ArrayList<CommentGalleryListModel>();
			CommentGalleryListModel model = new CommentGalleryListModel();
			model.setComment_big_img("-1");
			list.add(model);
			// The 4 is the column count that GridImageAdapter uses to size the square cells.
			adapter = new GridImageAdapter(context, list, 4, this);
			gridView.setAdapter(adapter);
		}
		
	}

	private void initListener(){
		imageView.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
		sendTextView.setOnClickListener(this);
		blankView.setOnClickListener(this);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field for typing closes the emoji panel. Unchecking the box also
				// runs onCheckedChanged, which hides the pager again.
				if(pagerLayout.getVisibility() == View.VISIBLE){
					pagerLayout.setVisibility(View.GONE);
					checkBox.setChecked(false);
				}
				if(is_grid_show){
					gridView.setVisibility(View.GONE);
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Greys the send label for empty text. The send handler checks the trimmed text
				// separately, so text made only of spaces still shows the active colour.
				if(TextUtils.isEmpty(s)){
					sendTextView.setTextColor(getResources().getColor(R.color.gray_text));
				}else{
					sendTextView.setTextColor(getResources().getColor(R.color.main_base_color));
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder cell opens the photo picker. Any other cell opens the browser on
				// the chosen photo.
				if (list.get(position).getComment_big_img().equals("-1")) {
					Intent intent = new Intent(context, HHSelectPhotoActivity.class);
					// Allows only the remaining slots. For example, with 3 photos plus the
					// placeholder (size 4), the picker may return 9 - 3 = 6 more.
					intent.putExtra("flag_select_count", tu_pian - (list.size() - 1));
					intent.putExtra("flag_sure_color", R.color.black_text);
					startActivityForResult(intent,10000);
				}else{
					// Copies the photos into new models, using the big image as the thumbnail too
					// and skipping the placeholder. Because the placeholder sits last, position
					// still points at the same photo in newlist.
					ArrayList<CommentGalleryListModel> newlist= new ArrayList<CommentGalleryListModel>();
					for(int i=0;i<list.size();i++){
						if(!list.get(i).getComment_big_img().equals("-1")){
							CommentGalleryListModel model = new CommentGalleryListModel();
							model.setComment_big_img(list.get(i).getComment_big_img());
							model.setComment_thumb_img(list.get(i).getComment_big_img());
							newlist.add(model);
						}
					}
					ImageLoader.getInstance().openImageBrowser(context, newlist, position);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 10000:
				ArrayList<String> glist = data.getStringArrayListExtra("flag_result"); 
				// list is null when "tu" was false, so no photos are added in that case.
				if(list !=null){
					for (String path: glist) {
						CommentGalleryListModel model = new CommentGalleryListModel();
						model.setComment_big_img(path);
						// Inserting just before the last entry keeps the placeholder at the end.
						// For example, [a, ph] plus picks b and c becomes [a, b, ph] and then [a,
						// b, c, ph].
						list.add(list.size()-1, model);
					}
					// With 9 photos the list holds 10 entries, so removing the last one drops the
					// placeholder and the add cell disappears.
					if(list.size()>9){
						list.remove(list.size()-1);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void adapterViewClick(int viewId, View view) {
		// Called with the grid position of a deleted photo. If the list is full with no
		// placeholder, one is appended first; appending at the end does not shift viewId. For
		// example, with 9 photos, deleting index 2 gives 10 entries and then 8 photos plus the
		// placeholder.
		if(!list.get(list.size()-1).getComment_big_img().equals("-1")){
			CommentGalleryListModel model = new CommentGalleryListModel();
			model.setComment_big_img("-1");
			list.add(model);
		}
		list.remove(viewId);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Fetches the input manager lazily, in case it is called before initValuse ran.
	 */
	private void hideSoftInput() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	private OnSendClickListener sendClickListener;
	
	public void setSendClickListener(OnSendClickListener sendClickListener) {
		this.sendClickListener = sendClickListener;
	}
	
	@Override
	public void dismiss() {
		editText.setText("");
		checkBox.setChecked(false);
		super.dismiss();
	}
	
	public void clearEditText(){
		editText.setText("");
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Opening or closing the emoji panel always hides the photo grid first.
		if(is_grid_show){
			is_grid_show = false;
			gridView.setVisibility(View.GONE);
		}
		if (isChecked) {
			pagerLayout.setVisibility(View.VISIBLE);
			hideSoftInput();
			// A new pager adapter is built each time the box is checked.
			EmotionPagerAdapter adapter = new EmotionPagerAdapter(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Items whose view carries a tag are ignored. EmotionAdapter sets no tag on
					// its cells.
					if(view.getTag() == null){
						// Each page has 20 emojis plus one delete key, and the delete key is at
						// position 20.
						if(position != 20){
							int currentItem = viewPager.getCurrentItem();
							// The pager's current page and the tapped cell select the drawable,
							// which is scaled to a 20dp square.
							Drawable drawable = getResources().getDrawable(EmotionUtils.emotions[currentItem][position]);
							drawable.setBounds(0, 0, DensityUtils.dip2px(getActivity(), 20),  
				                    DensityUtils.dip2px(getActivity(), 20));
				            ImageSpan imageSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
				            String[] strings = getActivity().getResources().getStringArray(EmotionUtils.emotionNames[currentItem]);
				            // The span covers the emoji's name text from this page's string array.
				            // The field's text therefore holds the name, which
				            // EmotionUtils.replaceEmotion can map back to the image.
				            SpannableString spannableString = new SpannableString(strings[position]);
				            spannableString.setSpan(imageSpan, 0, strings[position].length(),  
				                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				            editText.append(spannableString);
						}else{
							// Acts like the delete key by sending a DEL key-down event to the
							// field.
							int actionCode = KeyEvent.ACTION_DOWN;
							int keyCode = KeyEvent.KEYCODE_DEL;
							KeyEvent event = new KeyEvent(actionCode, keyCode);
							editText.onKeyDown(keyCode, event);
						}
					}
				}
			});
			viewPager.setAdapter(adapter);
		} else {
			pagerLayout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pl_tu:
			// Toggles the grid. Opening it also closes the emoji panel and the keyboard so only
			// the grid shows.
			if(is_grid_show){
				is_grid_show = false;
				gridView.setVisibility(View.GONE);
			}else{
				is_grid_show = true;
				pagerLayout.setVisibility(View.GONE);
				checkBox.setChecked(false);
				hideSoftInput();
				gridView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_send:
			// Without a listener, tapping send does nothing.
			if (sendClickListener != null) {
				String comment = editText.getText().toString().trim();
				if (TextUtils.isEmpty(comment)) {
					TipUtils.getInstance().showToast(getActivity(), R.string.hint_comment);
				} else {
					// Writes into the fragment's own arguments bundle. When the list is sent, it
					// still contains the "-1" placeholder unless 9 photos filled it.
					getArguments().putString("content", comment);
					// When "tu" is false, "list" is set to null.
					getArguments().putSerializable("list", tu ? list : null);
					sendClickListener.onSendClick(getArguments());
				}
			}
			break;
		// Tapping the blank area above the bar hides the keyboard and dismisses the dialog.
		case R.id.view_comment_blank:
			hideSoftInput();
			dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// Adds the fragment only when it is not already added, so repeated calls while it is shown
		// do nothing.
		if (!isAdded()) {
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(this, tag);
			transaction.commit();
		}
	}
	
}
