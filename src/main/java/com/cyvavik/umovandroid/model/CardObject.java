/*
 * Bundles six view references for one card so they can be passed around as a unit. It holds no
 * logic, and each field stays null until its setter stores a view.
 */
package com.cyvavik.umovandroid.model;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

/**
 * The views of one task card in a horizontal task section: the card, its image and four detail
 * texts.
 */
public class CardObject {

	private CardView cardView;
	private ImageView imageView;
	/**
	 * The four texts are numbered, not named; this class does not fix what each one shows.
	 */
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;

	public CardView getCardView() {
		return cardView;
	}

	public void setCardView(CardView cardView) {
		this.cardView = cardView;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getTextView1() {
		return textView1;
	}

	public void setTextView1(TextView textView1) {
		this.textView1 = textView1;
	}

	public TextView getTextView2() {
		return textView2;
	}

	public void setTextView2(TextView textView2) {
		this.textView2 = textView2;
	}

	public TextView getTextView3() {
		return textView3;
	}

	public void setTextView3(TextView textView3) {
		this.textView3 = textView3;
	}

	public TextView getTextView4() {
		return textView4;
	}

	public void setTextView4(TextView textView4) {
		this.textView4 = textView4;
	}

}
