/*
 * A form row built entirely in code: a label on the left, a single-line text in the center, and on
 * the right either a text or a numeric input, with optional divider lines at the top and bottom.
 * Each constructor reads the BaseInput styleable attributes into fields, and init then creates the
 * left, center and right children and the lines, in that order. Clicks on enabled parts go to the
 * hosting context when it implements BaseInputClickListener, together with this row's id. Later
 * setters change the text, size, position and filter label of the children created here.
 */
package com.ixvenor.sem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.util.BaseSpUtil;

public class BaseInput extends RelativeLayout {

	private View left;
	private boolean leftClick;
	private View center;
	private boolean centerClick;
	private View right;
	private boolean rightClick;

	private boolean topLine;
	private boolean bottomLine;
	private int topLineMargin;
	private int topLineMarginStart;
	private int topLineMarginEnd;
	private int bottomLineMargin;
	private int bottomLineMarginStart;
	private int bottomLineMarginEnd;

	/**
	 * Resource ids for optional icons. -1 means the attribute was not set: leftIcon2 is drawn at
	 * the end of the left label, and rightLIcon at the start of the right view.
	 */
	private int leftIcon2;
	private int centerId;
	private int rightLIcon;

	/**
	 * Set only when the context implements BaseInputClickListener. Otherwise it stays null and
	 * every click handler does nothing.
	 */
	private BaseInputClickListener lis;
	/**
	 * Chooses the right child in initRight: true builds a numeric EditText, false a TextView.
	 */
	private boolean rightEdit;


	public interface BaseInputClickListener{
		
		void leftClick(int id);
		
		void centerClick(int id);
		
		void rightClick(int id);
		
	}
	
	public BaseInput(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The listener is taken from the context before init, but the handlers read lis only when
		// a click happens.
		if(getContext() instanceof BaseInputClickListener){
			lis = (BaseInputClickListener) getContext();
		}
		init(attrs, defStyleAttr, 0);
	}

	public BaseInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		if(getContext() instanceof BaseInputClickListener){
			lis = (BaseInputClickListener) getContext();
		}
		init(attrs,defStyleAttr,defStyleRes);
	}

	
	public BaseInput(Context context) {
		this(context, null);
	}

	public BaseInput(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(AttributeSet attrs,int defStyleAttr,int defStyleRes) {
		// Attributes are read by raw index, so each number must match the position of the intended
		// attribute in the BaseInput styleable. Reordering the styleable silently swaps the
		// values.
		TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.BaseInput, defStyleAttr, defStyleRes);
		// getString returns null for an unset text, and setText(null) shows an empty view.
		leftText = obtainStyledAttributes.getString(12);
		centerText = obtainStyledAttributes.getString(7);
		rightText = obtainStyledAttributes.getString(19);

		leftColor = obtainStyledAttributes.getColor(9, Color.BLACK);
		centerColor = obtainStyledAttributes.getColor(5, Color.BLACK);
		rightColor = obtainStyledAttributes.getColor(14, Color.BLACK);

		// getResourceId falls back to -1, which the init methods treat as "no icon".
		leftIcon = obtainStyledAttributes.getResourceId(10, -1);
		leftIcon2 = obtainStyledAttributes.getResourceId(11, -1);
		centerIcon = obtainStyledAttributes.getResourceId(6, -1);
		rightIcon = obtainStyledAttributes.getResourceId(17, -1);
		rightLIcon =  obtainStyledAttributes.getResourceId(18, -1);
		rightHint =obtainStyledAttributes.getString(16);
		


		topLine = obtainStyledAttributes.getBoolean(20, false);
		bottomLine = obtainStyledAttributes.getBoolean(0, false);

		// Margins are read with getInt, so they are plain pixel counts, not dimensions scaled for
		// screen density.
		topLineMargin = obtainStyledAttributes.getInt(21, 0);
		topLineMarginStart = obtainStyledAttributes.getInt(23, 0);
		topLineMarginEnd = obtainStyledAttributes.getInt(22, 0);


		bottomLineMargin = obtainStyledAttributes.getInt(1, 0);
		bottomLineMarginStart = obtainStyledAttributes.getInt(3, 0);
		bottomLineMarginEnd = obtainStyledAttributes.getInt(2, 0);
		
		leftClick = obtainStyledAttributes.getBoolean(8,false);
		centerClick = obtainStyledAttributes.getBoolean(4, false);
		rightClick = obtainStyledAttributes.getBoolean(13, false);
		rightEdit = obtainStyledAttributes.getBoolean(15, false);

		// Minimum row height of 100 pixels. The children below are added in this order, so the
		// divider lines are drawn over them.
		setMinimumHeight(100);
		initLeft();
		initCenter();
		initRight();
		initLine();

		// The attribute values are already copied into fields, so the TypedArray can be released
		// here.
		obtainStyledAttributes.recycle();
	}

	private String leftText;
	private String centerText;
	private String rightText;

	/**
	 * These defaults are set by field initializers before the constructor body runs, and init then
	 * replaces them with the attribute values.
	 */
	private int leftColor = Color.BLACK;
	private int centerColor = Color.BLACK;
	private int rightColor = Color.BLACK;
	private int leftIcon;
	private int centerIcon;
	private int rightIcon;
	private String rightHint;



	
	
	private void initLine() {
		if (topLine) {
			View line = new View(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
			params.height=1;
			// A non-zero single margin wins over the separate start and end values. For example,
			// topLineMargin 16 gives 16 pixels on both sides, and 0 falls back to
			// topLineMarginStart and topLineMarginEnd.
			if (topLineMargin != 0) {
				params.setMarginStart(topLineMargin);
				params.setMarginEnd(topLineMargin);
			}else{
				params.setMarginStart(topLineMarginStart);
				params.setMarginEnd(topLineMarginEnd);
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			line.setBackgroundColor(Color.parseColor("#e5e5e5"));
			// The line is 1 pixel high and full width minus its margins, pinned to the top edge.
			addView(line, params);
		}
		if (bottomLine) {
			View line = new View(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT );
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.height=1;
			if (bottomLineMargin != 0) {
				params.setMarginStart(bottomLineMargin);
				params.setMarginEnd(bottomLineMargin);
			}else{
				params.setMarginStart(bottomLineMarginStart);
				params.setMarginEnd(bottomLineMarginEnd);
			}
			line.setBackgroundColor(Color.parseColor("#e5e5e5"));
			addView(line, params);
		}
		
	}

	private void initLeft() {
		TextView left = new TextView(getContext());
		left.setText(leftText);
		left.setTextColor(leftColor);
		left.setPadding(0,0,20,0);
		left.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		
		// With both icons set, leftIcon goes at the start and leftIcon2 at the end. With only one
		// set, that icon is drawn alone on its side.
		if (leftIcon != -1 && leftIcon2 != -1) {
			left.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(leftIcon), null, getContext().getResources().getDrawable(leftIcon2), null);
			left.setCompoundDrawablePadding(10);
		}else{
			if (leftIcon != -1) {
				left.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(leftIcon), null, null, null);
				left.setCompoundDrawablePadding(10);
			}
			if (leftIcon2 != -1) {
				left.setCompoundDrawablesWithIntrinsicBounds(null, null,  getContext().getResources().getDrawable(leftIcon2), null);
				left.setCompoundDrawablePadding(10);
			}
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// 40-pixel side margins keep the label off the row edge.
		params.setMargins(40, 20, 40, 20);
		
		this.left = left;
		addView(left, params);
		if (leftClick) {
			left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(lis != null){
						// getId() here is the id of this BaseInput, not of the label, so one
						// listener can tell several rows apart.
						lis.leftClick(getId());
					}
				}
			});
		}
	}
	
	
	private void initCenter() {
		TextView center = new TextView(getContext());
		centerId = center.getId();
		center.setText(centerText);
		center.setTextColor(centerColor);
		
		// One line ending in an ellipsis, so long center text cannot push into the left or right
		// views.
		center.setLines(1);
		center.setEllipsize(TextUtils.TruncateAt.END);
		center.setGravity(Gravity.CENTER);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(40, 20, 40, 20);
		
		this.center = center;
		addView(center, params);
		if (centerClick) {
			center.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(lis != null){
						lis.centerClick(getId());
					}
				}
			});
		}
	}

	private void initRight() {
		LayoutParams params;
		// Editable variant: a single-line field that accepts digits only, with a transparent
		// background so it blends into the row, and the full row height as its touch area.
		if (rightEdit) {
			EditText right = new EditText(getContext());
			right.setSingleLine();
			right.setInputType(InputType.TYPE_CLASS_NUMBER);

			right.setText(rightText);
			right.setTextColor(rightColor);
			right.setTextSize(14);
			right.setBackgroundColor(Color.TRANSPARENT);
			right.setHint(rightHint);
			
			if (rightIcon != -1 || rightLIcon != -1) {
				Drawable lDrawable = null, rDrawable = null;
				if (rightLIcon != -1) {
					lDrawable = getContext().getResources().getDrawable(rightLIcon);
				}
				if (rightIcon != -1) {
					rDrawable = getContext().getResources().getDrawable(rightIcon);
				}
				right.setCompoundDrawablesWithIntrinsicBounds(lDrawable, null, rDrawable , null);
				right.setCompoundDrawablePadding(10);
			}
			
			right.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			// MATCH_PARENT height with zero vertical margins makes the whole row height tappable
			// for the input.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(40, 0, 40, 0);
			
			this.right = right;
			addView(right, params);
			if (rightClick) {
				right.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(lis != null){
							lis.rightClick(getId());
						}
					}
				});
			}
			return;
		}
		
		// Read-only variant: up to two lines, ellipsized, capped at 800 pixels wide.
		TextView right = new TextView(getContext());
		right.setText(rightText);
		right.setTextColor(rightColor);
		right.setHint(rightHint);
		right.setMaxWidth(800);
		right.setMaxLines(2);
		right.setEllipsize(TextUtils.TruncateAt.END);
		// Same icon rule as the editable branch: rightLIcon at the start and rightIcon at the end,
		// each only when it is not -1.
		if (rightIcon != -1 || rightLIcon != -1) {
			Drawable lDrawable = null, rDrawable = null;
			if (rightLIcon != -1) {
				lDrawable = getContext().getResources().getDrawable(rightLIcon);
			}
			if (rightIcon != -1) {
				rDrawable = getContext().getResources().getDrawable(rightIcon);
			}
			right.setCompoundDrawablesWithIntrinsicBounds(lDrawable, null, rDrawable , null);
			right.setCompoundDrawablePadding(10);
		}
		
		right.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(40, 20, 40, 20);
		
		this.right = right;
		addView(right, params);
		if (rightClick) {
			right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(lis != null){
						lis.rightClick(getId());
					}
				}
			});
		}
	}


	public void setRightText(String text) {
		if (right != null && right instanceof TextView) {
			((TextView) right).setText(text);
			// Longer strings get a smaller font. For example, 11 characters gives size 10 and
			// "abc" gives size 16. Null keeps size 16.
			if(text!= null && text.length()>10){
				((TextView) right).setTextSize(10);
			}else{
				((TextView) right).setTextSize(16);
			}
		}
	}
	public void setLeftText(String text) {
		if (left != null && left instanceof TextView) {
			((TextView) left).setText(text);
		}
	}
	public void setCenterText(String text) {
		// Besides setting the text, this moves center from the middle of the row into the space
		// between left and right, and may relabel right as filtered.
		if (center != null && center instanceof TextView) {
			((TextView) center).setText(text);
			((TextView) center).setGravity(Gravity.START);



			if(text!= null && text.length()>10){
				((TextView) center).setTextSize(10);
			}else{
				((TextView) center).setTextSize(16);
			}

			// Fixed ids are given to left and right so that the RelativeLayout rules below can
			// refer to them. The center view is placed after the left view and before the right
			// view.
			left.setId(2020);
			right.setId(2021);


			// place the center text between the left and right views
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 20, 40, 20);
			params.removeRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.END_OF,2020);
			params.addRule(RelativeLayout.START_OF,2021);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

			center.setLayoutParams(params);

			// Any text other than this literal switches the right view to the same label and color
			// that doFilterStyle uses for its non-reset case.
			if (!"集团".equals(text)){
				((TextView)right).setText("已筛选");
				((TextView)right).setTextColor(Color.parseColor("#f28818"));
			}
		}
	}

	public void doFilterStyle(){
		// "reset" is a one-time flag: when it is true, it is cleared before the unfiltered label
		// is shown. The next call then shows the filtered label again, unless something sets the
		// flag again.
		if (BaseSpUtil.getBoolean("reset")){
			BaseSpUtil.put("reset",false);
			((TextView)right).setText("筛选");
			((TextView)right).setTextColor(Color.parseColor("#000000"));
		}else {
			((TextView)right).setText("已筛选");
			((TextView)right).setTextColor(Color.parseColor("#f28818"));
		}
	}

	public void setRightIcon() {
		// Adds a 100 by 100 pixel icon aligned to the row's right edge, on top of the right view.
		// The compound padding of 90 on the right view is applied before the icon is added. Each
		// call adds another icon.
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(R.drawable.ic_des);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		((TextView)right).setCompoundDrawablePadding(90);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = 100;
		params.height = 100;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(20, 10, 50, 10);
		// The icon reports clicks as rightClick, with the same row id as the right view.
		addView(icon,params);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lis != null){
					lis.rightClick(getId());
				}
			}
		});
	}





	/**
	 * Returns the trimmed text of the right view, or an empty string if no right view exists.
	 */
	public String getRightText() {
		if (right != null && right instanceof TextView) {
			return ((TextView) right).getText().toString().trim();
		}
		if (right != null) {
			return ((EditText) right).getText().toString().trim();
		}
		return "";
	}

	/**
	 * Limits the right view to one line and 650 pixels wide, narrower than the 800 set in
	 * initRight.
	 */
	public void setRightArr() {
		((TextView) right).setSingleLine();
		((TextView) right).setMaxLines(1);
		((TextView) right).setMaxWidth(650);
	}

	/**
	 * The flag is read only in initRight, during construction.
	 */
	public void setRightClick(boolean click){
		this.rightClick = click;
	}

	/**
	 * Runs the right view's click listener when one was attached in initRight or set elsewhere.
	 */
	public void performRightClick(){
		right.performClick();
	}

}
