/*
 * Inflates R.layout.vw_toast into a bottom-centred Toast that shows a line of text and, in the
 * icon variants, an image that may be animated. The static makeText and makeTextAnim factories
 * each build a fresh toast, store it in the shared static field and return it for the caller to
 * show. The constructor path keeps its toast and text view on the instance, so setText,
 * setDuration and show are called on that object after it is built. Every path takes the
 * application context from the Applct singleton rather than a caller's context.
 */
package com.evdeno.comm.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeno.tjdAstrum.Applct;
import com.evdeno.tjdAstrum.R;

/**
 * Builds toasts from R.layout.vw_toast. The toast field is static, so every constructor and
 * factory call replaces it. The instance methods setDuration and show act on the toast that
 * this instance built.
 */
public class Vw_Toast {
	
	static Toast toast;
	/**
	 * Field initialisers run before the constructor body, so mContext is ready when the
	 * constructor creates the toast; the static factories cannot use it and fetch the context
	 * themselves.
	 */
	Context mContext = Applct.getInstance().getApplicationContext();
	/**
	 * Bound only by the constructor; the static factories use a local TextView, so setText on an
	 * instance never reaches a toast built by a factory.
	 */
	TextView tv;
	/**
	 * This instance's own reference to its toast, so show and setDuration still act on it after a
	 * later factory call overwrites the static toast.
	 */
	private Toast mToast;
	
	public Vw_Toast(){
		toast = new Toast(mContext);
		mToast = toast;
		// Toast.setGravity takes offsets in pixels, so CENTER_HORIZONTAL|BOTTOM with a y offset of
		// 80 places the toast 80 pixels above the bottom edge.
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 80);
		toast.setDuration(2000);
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflate.inflate(R.layout.vw_toast, null);
		tv=(TextView)v.findViewById(R.id.tv);
		toast.setView(v);
	}
	

	public static Toast makeText(int s){
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 80);

		LayoutInflater inflate = (LayoutInflater) 
				Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflate.inflate(R.layout.vw_toast, null);
		TextView tv=(TextView)v.findViewById(R.id.tv);
		// Here s is a string resource id, so setText(int) looks it up, and an unknown id throws
		// Resources.NotFoundException.
		tv.setText(s);
		toast.setView(v);
		toast.setDuration(1500);
		return toast;
	}
	
	public static Toast makeText(String s){
		toast = new Toast(Applct.getInstance().getApplicationContext());
		// Unlike every other builder here, the plain-string variant uses a y offset of 200, so its
		// toast appears higher on screen.
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 200);

		LayoutInflater inflate = (LayoutInflater) 
				Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflate.inflate(R.layout.vw_toast, null);
		TextView tv=(TextView)v.findViewById(R.id.tv);
		tv.setText(s);
		toast.setView(v);
		toast.setDuration(1500);
		return toast;
	}
	
	public static Toast makeText(int s,int icon){
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 80);

		LayoutInflater inflate = (LayoutInflater) 
				Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflate.inflate(R.layout.vw_toast, null);
		ImageView iv=(ImageView)v.findViewById(R.id.iv);
		// The icon view is made visible explicitly here; the text-only builders leave it as the
		// layout declares it.
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(icon);
		TextView tv=(TextView)v.findViewById(R.id.tv);
		tv.setText(s);
		toast.setView(v);
		toast.setDuration(1500);
		return toast;
	}
	
	public static Toast makeText(String s,int icon){
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 80);
		
		LayoutInflater inflate = (LayoutInflater) 
				Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflate.inflate(R.layout.vw_toast, null);
		ImageView iv=(ImageView)v.findViewById(R.id.iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(icon);
		TextView tv=(TextView)v.findViewById(R.id.tv);
		tv.setText(s);
		toast.setView(v);
		toast.setDuration(1500);
		return toast;
	}
	
	public static Toast makeTextAnim(int s,int icon,int anim){
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 80);

		LayoutInflater inflate = (LayoutInflater) 
				Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflate.inflate(R.layout.vw_toast, null);
		ImageView iv=(ImageView)v.findViewById(R.id.iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(icon);
		// The cast requires the anim resource to have a set root element; a single tween such as
		// alpha would make this line throw ClassCastException.
		AnimationSet amationSet=(AnimationSet) AnimationUtils.loadAnimation(Applct.getInstance().getApplicationContext(), anim);
		iv.setAnimation(amationSet);
		amationSet.start();
		TextView tv=(TextView)v.findViewById(R.id.tv);
		tv.setText(s);
		toast.setView(v);
		toast.setDuration(1500);
		return toast;
	}
	
	public static Toast makeTextAnim(String s,int icon,int anim){
		toast = new Toast(Applct.getInstance().getApplicationContext());
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 80);
		
		LayoutInflater inflate = (LayoutInflater) 
				Applct.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=inflate.inflate(R.layout.vw_toast, null);
		ImageView iv=(ImageView)v.findViewById(R.id.iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(icon);
		AnimationSet amationSet=(AnimationSet) AnimationUtils.loadAnimation(Applct.getInstance().getApplicationContext(), anim);
		iv.setAnimation(amationSet);
		amationSet.start();
		TextView tv=(TextView)v.findViewById(R.id.tv);
		tv.setText(s);
		toast.setView(v);
		toast.setDuration(1500);
		return toast;
	}
	/**
	 * Changes only the view inflated by this instance's constructor. It is shown by this
	 * instance's show.
	 */
	public void setText(String msg) {
		tv.setText(msg);
	}
	
	public void setText(int rId) {
		tv.setText(rId);
	}
	
	public void setDuration(int duration){
		// Goes through mToast rather than the static toast, so the value reaches the toast this
		// instance created.
		mToast.setDuration(duration);
	}
	public void show() {
		mToast.show();
	}
}
