/*
 * Drives a seven-segment digit made of seven ImageViews, showing or hiding segments to draw the
 * digits 0 to 9 or a lone middle bar. For each digit, showNum starts from all segments on or all
 * off and then flips the few that differ, so a call sets the state of every assigned segment.
 * Segments left null are skipped, so a partly wired digit draws only what it has.
 */
package com.ds.remote;

import android.view.View;
import android.widget.ImageView;

/**
 * Seven-segment digit: a top, b upper right, c lower right, d bottom,
 * e lower left, f upper left, g middle.
 */
public class LedNumber {

	public ImageView a;

	public ImageView b;

	public ImageView c;

	public ImageView d;

	public ImageView e;

	public ImageView f;

	public ImageView g;

	
	/**
	 * Uses INVISIBLE rather than GONE, so hidden segments keep their layout space and the digit
	 * does not shift.
	 */
	public void hideAll(){
		if(a!=null)a.setVisibility(View.INVISIBLE);
		if(b!=null)b.setVisibility(View.INVISIBLE);
		if(c!=null)c.setVisibility(View.INVISIBLE);
		if(d!=null)d.setVisibility(View.INVISIBLE);
		if(e!=null)e.setVisibility(View.INVISIBLE);
		if(f!=null)f.setVisibility(View.INVISIBLE);
		if(g!=null)g.setVisibility(View.INVISIBLE);
	}
	
	public void showAll(){
		if(a!=null)a.setVisibility(View.VISIBLE);
		if(b!=null)b.setVisibility(View.VISIBLE);
		if(c!=null)c.setVisibility(View.VISIBLE);
		if(d!=null)d.setVisibility(View.VISIBLE);
		if(e!=null)e.setVisibility(View.VISIBLE);
		if(f!=null)f.setVisibility(View.VISIBLE);
		if(g!=null)g.setVisibility(View.VISIBLE);
	}
	/**
	 * Any value outside 0 to 9, including negatives or 10, falls to the default and shows only g,
	 * a dash.
	 */
	public void showNum(int num){
		switch(num){
		case 0:
			showAll();
			if(g!=null)g.setVisibility(View.INVISIBLE);
			break;
		// Starts from all off because only b and c are lit, the two right-hand segments.
		case 1:
			hideAll();
			if(b!=null)b.setVisibility(View.VISIBLE);
			if(c!=null){
				c.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			showAll();
			if(c!=null)c.setVisibility(View.INVISIBLE);
			if(f!=null)f.setVisibility(View.INVISIBLE);
			break;
		case 3:
			showAll();
			if(e!=null)e.setVisibility(View.INVISIBLE);
			if(f!=null)f.setVisibility(View.INVISIBLE);
			break;
		// For 4, all seven go on, then a, d and e go off, leaving b, c, f and g.
		case 4:
			showAll();
			if(a!=null)a.setVisibility(View.INVISIBLE);
			if(d!=null)d.setVisibility(View.INVISIBLE);
			if(e!=null)e.setVisibility(View.INVISIBLE);
			break;
		case 5:
			showAll();
			if(b!=null)b.setVisibility(View.INVISIBLE);
			if(e!=null)e.setVisibility(View.INVISIBLE);
			break;
		case 6:
			showAll();
			if(b!=null)b.setVisibility(View.INVISIBLE);
			break;
		case 7:
			hideAll();
			if(a!=null)a.setVisibility(View.VISIBLE);
			if(b!=null)b.setVisibility(View.VISIBLE);
			if(c!=null)c.setVisibility(View.VISIBLE);
			break;
		case 8:
			showAll();
			break;
		case 9:
			showAll();
			if(e!=null)e.setVisibility(View.INVISIBLE);
			break;
		default:
			hideAll();
			if(g!=null)g.setVisibility(View.VISIBLE);
			break;
		}
	}
}
