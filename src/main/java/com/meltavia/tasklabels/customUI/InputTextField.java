/*
 * An EditText that caps how many characters it keeps, draws a remaining count with its own Paint,
 * and resizes its text from the stored text-size preference on every draw. It also checks its text
 * against a regex when focus leaves. Each constructor calls the overridden addTextChangedListener
 * with null, which creates the Paint and installs an inner watcher; onDraw depends on that Paint
 * existing. The inner watcher records the current length, deletes text once the length passes
 * maxInput, and then forwards each callback to the caller's watcher if one was given. The regex
 * helpers read the regEx field, which callers may swap through setRegEx.
 */
package com.meltavia.tasklabels.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.minetia.common.Constants;
import com.minetia.tasklabels.R;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressLint("ClickableViewAccessibility")
public class InputTextField extends EditText {

	/**
	 * Text size first seen by onDraw, kept as the size for the small preference; -1 means it has
	 * not been captured yet, so the first draw records getTextSize().
	 */
	private float  mDefaultSize = -1;
	   //正则表达式字符串
    private String regEx = Regex.username_regex;
	/**
	 * Zero, the default, means no cap, because isMaxInput returns false for it.
	 */
	private int maxInput;
	/**
	 * Written by the inner watcher in afterTextChanged from the length of the sequence saved in
	 * beforeTextChanged, and after a trim from the trimmed length.
	 */
	private int currentInputNum ;
	private Paint paint;
	private int lines;
	/**
	 * Passing null still runs the override, so the Paint and the length-capping watcher exist from
	 * construction, with no outside watcher to forward to.
	 */
	public InputTextField(Context context) {
		super(context);
		addTextChangedListener(null);

	}

	public InputTextField(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(null);
	}

	public InputTextField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(null);
	}
	  /** 获取正则表达式字符串 */
    public String getRegEx() {
        return regEx;
    }

    /** 设定正则表达式 */
    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }
    /**
     * Only reflects values passed through the setLines override below; it is 0 until then.
     */
    public int getLines(){
    	return lines;
    }

    public int  getMaxInput(){
    	return maxInput;
    }
    
    @Override
    protected void onDraw(Canvas canvas){
    	// The remaining count is drawn before the text size is adjusted and before super draws the
    	// field itself.
    	paint.setColor(Color.BLACK);
    	paint.setStrokeWidth(15);
    	canvas.drawText(oddNum()+"", getWidth(), getHeight()/2, paint);
    	
    	Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
   	 
   	    boolean bIsPad = Utils.isTabletDevice();
   	    // The first draw captures whatever size layout or code gave the view, so a later switch
   	    // back to the small preference restores it.
   	    if(mDefaultSize <= 0){
   	    	mDefaultSize = getTextSize();
   	    }
   	    // Small restores the captured size; normal and large load pixel dimensions, with separate
   	    // tablet resources; any other value leaves the size as it is.
   	    if(enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE){
   		
   	    	setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
   		
   	    }else{
   		
   	    	if(enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE){
   			int nResId;
   			if(bIsPad){
   				nResId = R.dimen.med_pad_label_text_size;
   			}else{
   				nResId = R.dimen.med_label_text_size;
   			}
   		
   			setTextSize(TypedValue.COMPLEX_UNIT_PX, (TaskLabelsApp.getAppContext().getResources().getDimension(nResId)));
   		
   	    	}else if(enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE){
   			int nResId;
   			if(bIsPad){
   				nResId = R.dimen.max_pad_label_text_size;
   			}else{
   				nResId = R.dimen.max_label_text_size;
   			}
   		
   			setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
   		
   	    	}
   	    }
    	super.onDraw(canvas);
    }
	public void setMaxInput(int maxInput){
		this.maxInput = maxInput;
	}
	
	/**
	 * Remaining characters, never negative: with max 10, 7 typed gives 3 and 12 typed gives 0;
	 * with no cap (0) it is always 0.
	 */
	public int oddNum(){
		return maxInput>currentInputNum ? maxInput-currentInputNum:0;
	}
	public int getCurrentInputNum(){
		return currentInputNum;
	}
	
	private void setCurrentInputNum(int currentInputNum){
		this.currentInputNum = currentInputNum;
	}
	
	/**
	 * Stores the count so getLines can report it, then applies it as usual.
	 */
	@Override
	public void setLines(int lines){
		this.lines = lines;
		super.setLines(lines);
	}
	@Override
	public void setSingleLine(boolean singleLine){
		super.setSingleLine(singleLine);
	}
	@Override  
    public void setError(CharSequence error) {  
       // Whatever message the caller passes is replaced by this fixed username-format message.
       error = "用户名必须以字母为开头（允许的字符为26个英文字母a-z,数字0-9,英文句点\".\"）";  
       super.setError(error);  
       
    }  
	
	
	/**
     * 判断用户所输入的文字是否合法
     */
	public boolean checkInputByRegex() {
        // Full-string match of the current text; an invalid regEx makes this throw
        // PatternSyntaxException.
        String text =  getText().toString();
        return textMatchesTip(text);
    }

	@Override  
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {  
		LogUtils.i(" focused :"+focused );
		LogUtils.i(" direction :"+direction );
		LogUtils.i(" previouslyFocusedRect :"+previouslyFocusedRect );
       // Runs the check only when focus is lost; gaining focus just passes through to super.
       if (!focused) { 
    	   checkInputByRegex();
       } 

       super.onFocusChanged(focused, direction, previouslyFocusedRect);  
	}
	
	@Override
	public void addTextChangedListener(android.text.TextWatcher watcher){
		
		// Each call creates a fresh Paint and adds another inner watcher, so an outside watcher
		// added later brings its own capping logic alongside the one from the constructor.
		paint = new Paint();
		TextWatcher innerWatcher = new TextWatcher(){

			private CharSequence temp;
			private int editStart;
			private int editEnd;
			boolean isMax;
			@Override
			public void afterTextChanged(Editable s) {
				 editStart=InputTextField.this.getSelectionStart();
 	            editEnd=InputTextField.this.getSelectionEnd();
				currentInputNum  = temp.length();
				isMax = isMaxInput(currentInputNum);
				if(isMax){
            			// Removes the character before the cursor plus any selection. With max 10,
            			// an eleventh character typed at position 10 leaves the cursor at 11, so
            			// range 10 to 11 is deleted.
            			// With the cursor at 0, the text beyond the cap is removed instead.
            			s.delete(editStart > 0 ? editStart-1 : maxInput, editStart > 0 ? editEnd : s.length());
            		 // The cursor moves back one place, clamped at 0; a cursor at 11 ends at 10.
            		 int tempSelection = Math.max(editStart - 1, 0);  
                     
                     // The count is set from the trimmed text before it is written back, and the
                     // cursor is placed only after setText.
                     setCurrentInputNum(s.length());
                     setText(s);  
                     setSelection(tempSelection); 
                   
            	}
				// The outside watcher runs after the cap is applied, so it sees the trimmed text.
				if(watcher!=null){
					watcher.afterTextChanged(s);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Kept so afterTextChanged can read a length; each callback is forwarded unchanged
				// to the outside watcher.
				temp = s;
				if(watcher!=null){
					watcher.beforeTextChanged(s, start, count, after);
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(watcher!=null){
					watcher.onTextChanged(s, start, before, count);
				}
			}
			
		};
		super.addTextChangedListener(innerWatcher);
			
	}

	/**
	 * True only when a nonzero cap is strictly exceeded: with max 10, length 10 passes and 11
	 * triggers the trim.
	 */
	private  boolean isMaxInput(int num){
		if(maxInput ==0){
			return false;
		}else{
			return num>maxInput;
		}
	}
	/**
	 * 判断文字是否和正则表达式符合 regex
	 */
	public boolean textMatchesTip(String text) throws PatternSyntaxException{
		// A null pattern accepts everything.
		if(regEx == null){
			return true;
		}else{
			return Pattern.matches(regEx, text);
		}

	}
	/**
	 * 过滤文字按照regex
	 */
	public String textFilter(String text) throws PatternSyntaxException{
		// Removes every match of regEx anywhere in the text, then trims spaces: with
		// letter_digital, " a-b 1 " becomes "ab1". Anchored patterns such as the username one
		// match only the whole text, so valid text filters to "".
		String replaceAll = text;
		if(regEx!=null){
			Pattern p = Pattern.compile(regEx);
			// 2.获取匹配器
			Matcher m = p.matcher(text);
			// 3.进行替换的动作
			 replaceAll = m.replaceAll("").trim();

		}
		return replaceAll;
	}


	/**
	 * Pattern strings are public and static but not final, so a change affects every user.
	 * username_regex needs a letter followed by 5 to 19 letters, digits or dots, 6 to 20
	 * characters in all. more_one_less_20 is only a repetition count with an end anchor.
	 */
	public static class Regex {
		/**
		 * Matches one character that is not a letter or digit, which suits textFilter for
		 * stripping.
		 */
		public static String letter_digital = "[^a-zA-Z0-9]";//数字字母
		/**
		 * Because of the star, this also matches the empty string.
		 */
		public static String digital="[0-9]*";//数字
		// 邮箱验证规则
		public static String email = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		//用户名验证规则（字母开头，数字、英文句点、输入数量）
		public static String username_regex = "^[a-zA-Z][a-zA-Z0-9.]{5,19}$";
		//大于1小于20
		public static String more_one_less_20 = "{1,20}$";
	}

}
