/*
 * Shows one vacancy, loaded from the local database by the id in the launching intent, as a title,
 * a subtitle and a stack of text sections, and lets the user save it as a favorite, apply, open
 * the contact person or share it. onCreate stores the loaded Vacature in a field that onClick,
 * setSaved and onActivityResult then read and write back through the DAO. Opening the screen
 * clears the vacancy's new flag in the database. Removing the favorite on a screen opened from the
 * favorites finishes with a result that carries the id and a removed flag.
 */
package com.lorsaza.lorsaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;

public class VacatureDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read with getLong in onCreate and put back into the result intent built by setSaved.
	 */
	public static final String EXTRA_VACATURE_ID = "VacatureDetailsActivity.EXTRA_VACATURE_ID";
	public static final String EXTRA_LAUNCHED_FROM_FAVORITES = "VacatureDetailsActivity.EXTRA_LAUNCHED_FROM_FAVORITES";
	/**
	 * Set to true in the result intent only when a favorite is removed on a screen opened from the
	 * favorites.
	 */
	public static final String EXTRA_FAVO_REMOVED = "VacatureDetailsActivity.EXTRA_FAVO_REMOVED";
	
	/**
	 * The two buttons act as one toggle, and onCreate and setSaved keep exactly one of them
	 * visible to match vacature.getSaved().
	 */
	private ImageButton unselectedButton;
	private ImageButton selectedButton;
	private Button btnSolliciteren;
	
	/**
	 * Assigned in onCreate only when the row is found, and read by every click handler and by
	 * setSaved.
	 */
	private Vacature vacature;
	private boolean launchedFromFavorites;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackerHelper.sendScreenView(this,"Vacature details");
		setContentView(R.layout.activity_vacature_details);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		
		
		Bundle b = getIntent().getExtras();
		// Without extras nothing is loaded, no listeners are set and the layout stays unfilled.
		if (b != null) {
			VacatureDao vd = DatabaseHelper.getDaoSession(getApplicationContext()).getVacatureDao();
			Long vacaId = b.getLong(EXTRA_VACATURE_ID);
			// load returns null for an unknown id, and the else branch then closes the screen.
			Vacature v = vd.load(vacaId);
			if (v != null) {
				vacature = v;
				launchedFromFavorites = getIntent().getBooleanExtra(VacatureDetailsActivity.EXTRA_LAUNCHED_FROM_FAVORITES, false);
				getActionBar().setTitle(v.getTitle());
				findViewById(R.id.btnFavorite).setOnClickListener(this);
				findViewById(R.id.btnContactpersoon).setOnClickListener(this);
				findViewById(R.id.btnShare).setOnClickListener(this);
				
				
				
				
				// build subtitle
				CharSequence subtitle = (v.getLocation() != null ? v.getLocation().getCity()+" - " : "")
						+ DateUtils.getRelativeTimeSpanString(v.getStartDate().getTime(),System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, 0);
				
				// add new
				if (v.getIsNew()) {
					// The label is padded with a space on each side so the background color
					// reaches past the text, giving a subtitle such as "city - 3 days ago  NEW ",
					// where the relative time is rounded to days.
					SpannableString newString = new SpannableString(" " + this.getResources().getString(R.string.vacancy_new) + " ");			
					newString.setSpan(new BackgroundColorSpan(this.getResources().getColor(R.color.button_background_color)), 0, newString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					newString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.white)), 0, newString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
					// TextUtils.concat keeps the color spans, while joining with + would turn the
					// badge into plain text.
					subtitle = TextUtils.concat(subtitle," ",newString);
				}
				
				
				
				
				((TextView)findViewById(R.id.title)).setText(v.getTitle());
				((TextView)findViewById(R.id.subtitle)).setText(subtitle);
				
				
				// Sections are appended in this fixed order, and each one only when its text is
				// non-null.
				LinearLayout contentHolder = (LinearLayout) findViewById(R.id.contentHolder);
				
				if (v.getShortDescription() != null) {
					addJobDetail(getString(R.string.vacature_detail_functieomschrijving_kort), v.getShortDescription(), contentHolder);
				}
				if (v.getCompany() != null) {
					if (v.getCompany().getProfile() != null) {
						addJobDetail(getString(R.string.vacature_detail_bedrijfsprofiel), v.getCompany().getProfile(), contentHolder);
					}
					if (v.getCompany().getCulture() != null) {
						addJobDetail(getString(R.string.vacature_detail_bedrijfscultuur), v.getCompany().getCulture(), contentHolder);
					}
				}
				if (v.getDescription() != null) {
					addJobDetail(getString(R.string.vacature_detail_functieomschrijving), v.getDescription(), contentHolder);
				}
				if (v.getCriteria() != null) {
					addJobDetail(getString(R.string.vacature_detail_criteria), v.getCriteria(), contentHolder);
				}
				if (v.getSalaryBenefits() != null) {
					addJobDetail(getString(R.string.vacature_detail_salaris_indicatie), v.getSalaryBenefits(), contentHolder);
				}
				unselectedButton = (ImageButton)findViewById(R.id.btnFavorite);
				selectedButton = (ImageButton)findViewById(R.id.btnFavoriteSelected);
				unselectedButton.setOnClickListener(this);
				selectedButton.setOnClickListener(this);
				// The initial state of the favorite toggle comes from the stored saved flag.
				if (v.getSaved()) {
					unselectedButton.setVisibility(View.GONE);
					selectedButton.setVisibility(View.VISIBLE);
				} else {
					unselectedButton.setVisibility(View.VISIBLE);
					selectedButton.setVisibility(View.GONE);
				}
				
				// sollicitatie buttontekst
				btnSolliciteren = (Button)findViewById(R.id.btnSolliciteren);
				btnSolliciteren.setOnClickListener(this);
				
				// A vacancy already applied for shows the applied text and background from the
				// start.
				if (v.getAppliedForJob()) {
					btnSolliciteren.setText(R.string.vacancy_applied);
					btnSolliciteren.setBackgroundResource(R.drawable.button_maincolor_background);
				}
				
				// remove the new
				v.setIsNew(false);
				// The flag is cleared only after the subtitle is built, so the badge shows on this
				// opening and no later one.
				DatabaseHelper.getDaoSession(this).getVacatureDao().update(v);
				TrackerHelper.sendEvent(this, "Scherm open",  "Vacature", String.format("%1$s,%2$s",v.getTitle(),v.getId()), 0L);

			} else {
				// not found
				finish();
			}
		}
	}
	
	
	/**
	 * Inflates one section, hides its heading when title is null and renders description as HTML
	 * after turning each newline into a line-break tag, since HTML rendering would merge plain
	 * newlines: "a\nb" becomes "a<br/>b". description must be non-null, which every caller in
	 * onCreate checks.
	 */
	public void addJobDetail(String title, String description, LinearLayout contentHolder) {
		View v = getLayoutInflater().inflate(R.layout.layout_item_vacature_beschrijving, null);
		
		if (title == null) {
			v.findViewById(R.id.title).setVisibility(View.GONE);
		} 
		else {
			((TextView)v.findViewById(R.id.title)).setText(title);
		}
		
		((TextView)v.findViewById(R.id.content)).setText(Html.fromHtml(description.replace("\n", "<br/>")));
		contentHolder.addView(v);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen, and all other items go to the base class.
		boolean b = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
			
			finish();
			b = true;
			break;
		}
		default: {
			b = super.onOptionsItemSelected(item);
			break;
		}
		}
		
		return b;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 6 matches the one used when starting SollicitatieActivity in onClick, and
		// the result is ignored when no data comes back.
		if (requestCode == 6 && data != null) {
			boolean applied = data.getBooleanExtra(SollicitatieActivity.EXTRA_JOB_APPLIED, false);
			if (applied) {
				btnSolliciteren.setText(R.string.vacancy_applied);
				// Reloading makes the field match the stored row, so a later update from setSaved
				// writes back the row as it is after applying.
				vacature = DatabaseHelper.getDaoSession(this).getVacatureDao().load(vacature.getId());
			}
		}
	}
	
	/**
	 * Persists the favorite flag, swaps the visible button and sends a tracking event for saving
	 * or removing.
	 */
	public void setSaved(boolean saved) {
		vacature.setSaved(saved);
		VacatureDao vd = DatabaseHelper.getDaoSession(this).getVacatureDao();
		vd.update(vacature);
		if (vacature.getSaved()) {
			unselectedButton.setVisibility(View.GONE);
			selectedButton.setVisibility(View.VISIBLE);
			TrackerHelper.sendEvent(this, "Engagement",  "Vacature opgeslagen", String.format("%1$s,%2$s",vacature.getTitle(),vacature.getId()), 0L);
		} else {
			unselectedButton.setVisibility(View.VISIBLE);
			selectedButton.setVisibility(View.GONE);
			TrackerHelper.sendEvent(this, "Engagement",  "Vacature verwijderd", String.format("%1$s,%2$s",vacature.getTitle(),vacature.getId()), 0L);
		}
		// Only removing a favorite on a screen opened from the favorites ends the screen; saving,
		// or removing elsewhere, keeps it open.
		if (!saved && launchedFromFavorites) {
			// go back to the list
			Intent i = new Intent(this, VacatureDetailsActivity.class);
			i.putExtra(VacatureDetailsActivity.EXTRA_VACATURE_ID, vacature.getId());
			i.putExtra(VacatureDetailsActivity.EXTRA_FAVO_REMOVED, true);
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSolliciteren:
			Intent i = new Intent(this, SollicitatieActivity.class);
			i.putExtra(SollicitatieActivity.EXTRA_VACATURE_ID, vacature.getId());
			// Uses the same request code 6 that onActivityResult checks.
			startActivityForResult(i, 6);
			break;
		case R.id.btnFavorite:
			// Tapping the empty star saves and the filled star unsaves, because exactly one of the
			// two is visible at a time.
			setSaved(true);
			
			break;
		case R.id.btnFavoriteSelected:
			setSaved(false);
			
			break;
		case R.id.btnContactpersoon:
			Intent intent = new Intent(this, ContactDetailsActivity.class);
			// Passes both the contact id and the vacancy id to the contact screen.
			intent.putExtra(ContactDetailsActivity.EXTRA_CONTACT_ID, vacature.getContactId());
			intent.putExtra(ContactDetailsActivity.EXTRA_VACATURE_ID, vacature.getId());			
			startActivity(intent);
		
			break;
		case R.id.btnShare:
			// The shared text is the share text, a blank line, then the share URL.
			String shareBody = vacature.getShareText() + "\n\n" + vacature.getShareUrl();
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_vacature)));
			TrackerHelper.sendEvent(this, "Engagement",  "Delen", String.format("%1$s,%2$s",vacature.getTitle(),vacature.getId()), 0L);
			break;
		default:
			break;
		}
	}
}
