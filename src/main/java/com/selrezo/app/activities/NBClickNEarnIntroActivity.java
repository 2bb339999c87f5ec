/*
 * Shows a three-page intro with remotely loaded images, keeping the radio indicator, title,
 * description and button label in step with the selected page. The next button opens
 * NBClickNEarnUploadPhotos, passing on any "from" extra, and then finishes. Each resume records
 * that the intro has been shown.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.selrezo.app.R;
import com.selrezo.app.utilities.AppPreferences;

public class NBClickNEarnIntroActivity extends BaseActivity implements View.OnClickListener {

	TextView titleView,descriptionView;
	
	Button nextButton;

	ViewPager pager;

	RadioGroup indicatorGroup;
	
	ImagePagerAdapter pagerAdapter;

	/**
	 * There is one image per page, and getCount returns this length, so adding a page also needs a
	 * matching case in onPageSelected.
	 */
	private String[] imageUrls = {"https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/app_images%2Fimage1.png?alt=media&token=DOWNLOAD_TOKEN_1",
			"https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/app_images%2Fimage2.png?alt=media&token=DOWNLOAD_TOKEN_2",
			"https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/app_images%2Fimage3.png?alt=media&token=DOWNLOAD_TOKEN_3"};

    String pageSource = "";

	/**
	 * bindViews must run first, since applyTypeface and setupPageListener use the views it
	 * assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.nobroker_activity_open_translate, R.anim.hold);
		setContentView(R.layout.nb_click_earn_intro_activity);

		bindViews();
		applyTypeface();
		setupPageListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the intro counts as shown even if the user leaves without
		// pressing next.
		AppPreferences.setEarnIntroShown();
	}
	
	private void applyTypeface() {
		// The font is loaded from the app assets and applied to the button and the title only.
		Typeface font = Typeface.createFromAsset(getAssets(), "SourceSansPro-Semibold.ttf");
		nextButton.setTypeface(font);
		titleView.setTypeface(font);
	}
	
	private void setupPageListener() {
		nextButton.setOnClickListener(this);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}
			
			@Override
			public void onPageSelected(int page) {
				// Only the last page switches the button to "Finish"; both labels lead to the same
				// next action in onClick.
				switch (page) {
					case 0:
						indicatorGroup.check(R.id.radio1);
						titleView.setText("Spot a TO LET board!");
						descriptionView.setText("Spot vacant houses in your neighbourhood.");
						nextButton.setText("Skip Intro");
						break;
					
					case 1:
						indicatorGroup.check(R.id.radio2);
						titleView.setText("Click & Upload!");
						descriptionView.setText("Click and Upload a picture of the Property To-Let board(Rent or Sale), with contact information OR manually enter this information");
						nextButton.setText("Skip Intro");
						break;

					case 2:
						indicatorGroup.check(R.id.radio3);
						titleView.setText("Get Rewards!");
						descriptionView.setText("Get handsome rewards for helping India go brokerage-free.");
						nextButton.setText("Finish");
						break;

					default:
						break;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}
	
	private void bindViews() {
		indicatorGroup = ((RadioGroup) findViewById(R.id.indicator_group));
		pager = ((ViewPager) findViewById(R.id.image_pager));
		pagerAdapter = new ImagePagerAdapter();
		pager.setAdapter(pagerAdapter);
		nextButton = ((Button) findViewById(R.id.next));
		titleView = ((TextView) findViewById(R.id.page_title));
		descriptionView = ((TextView) findViewById(R.id.page_description));
		// The initial text matches case 0 so the first page is labelled before any page change.
		titleView.setText("Spot a TO LET board!");
		descriptionView.setText("Spot vacant houses in your neighbourhood.");
	}

	@Override
	protected String getScreenName() {
		return "NBClickNEarnIntroActivity";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
				Intent intent = new Intent(this, NBClickNEarnUploadPhotos.class);
				Intent launchIntent = getIntent();
                // "from" is passed on only when the launch intent has extras and the value is
                // non-null.
                if(launchIntent.getExtras() != null && launchIntent.getExtras().getString("from") != null){
                    intent.putExtra("from", launchIntent.getExtras().getString("from"));
                }
				startActivity(intent);
                // Finishing here keeps the intro out of the back stack.
                finish();
				break;
			
			case R.id.close:
				finish();
				overridePendingTransition(R.anim.hold, R.anim.activity_close_exit);
				break;
		}
	}

	/**
	 * Creates a fresh ImageView for each page and uses the view itself as the page key, which
	 * isViewFromObject checks by identity.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(NBClickNEarnIntroActivity.this);
			int padding = getResources().getDimensionPixelSize(R.dimen.click_earn_image_padding);
			// Horizontal padding is a fixed 20 pixels, while vertical padding comes from a
			// dimension resource.
			imageView.setPadding(20, padding, 20, padding);
			Glide.with(NBClickNEarnIntroActivity.this).load(imageUrls[position]).into(imageView);
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added for this position.
			container.removeView((ImageView)object);
		}
	}
}
