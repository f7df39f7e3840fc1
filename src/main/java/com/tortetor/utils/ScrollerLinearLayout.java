/*
 * A LinearLayout that slides its content sideways by half the display width and back. toggleScroll
 * starts a 500 ms Scroller animation, and computeScroll applies each step with scrollTo until the
 * animation ends. isScrolled reports whether the offset is past zero. Both constructors call
 * initScroller first, which creates the scroller and sets the distance.
 */
package com.tortetor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollerLinearLayout extends LinearLayout {
	public Scroller scroller;
    public int scrollDistance;
    public Context context;
    
    public void toggleScroll() {
   
	    // The check reads the current position, so a toggle during an animation reverses from
	    // wherever the content is. For example, at x=300 it scrolls by -300 back to 0.
	    if(scroller.getCurrX() > 0) {
	    	 // Scroll back to the start position.
	    	 scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), scroller.getCurrX()*-1, 0, 500);
	    } else {
	    	 scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), scrollDistance, 0, 500);
	    }
	   
	    invalidate(); 
		
	}

	public ScrollerLinearLayout(Context context) {
        super(context);
        this.context = context;
        initScroller();
        
    }
	
	public ScrollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
        
    }
	
	 public final void initScroller() {
	        scroller = new Scroller(context);
	        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            int width = d.getWidth();
            
           // Integer division: a width of 1080 gives 540, and 1081 also gives 540.
           scrollDistance = width/2;
	        
	    }

     public boolean isScrolled() {
		  return scroller.getCurrX() > 0;
	  }	
	    
	@Override
	public void computeScroll() {
		 if (scroller.computeScrollOffset()) { 
			 scrollTo(scroller.getCurrX(), scroller.getCurrY()); 
			 // Requests another frame until computeScrollOffset returns false, which ends the
			 // animation.
			 postInvalidate(); 
			 } 
	}
}
