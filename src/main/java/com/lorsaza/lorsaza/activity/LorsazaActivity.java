/*
 * Main screen with three action-bar tabs (search, vacatures and company) whose fragments are
 * swapped in by LorsazaTabListener. On creation it records the previous vacature fetch date in a
 * static field for others to read, clears the new flag on stored vacatures, saves the screen size
 * once and asks LorsazaService in the background for configuration, filtered by the build's
 * specialism when one is set. The selected tab survives recreation through the saved instance
 * state, and activity results are passed on to the search tab's fragment.
 */
package com.lorsaza.lorsaza.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;

import com.lorsaza.lorsaza.BuildConfig;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.Prefs;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.fragments.HomeFragment;
import com.lorsaza.lorsaza.fragments.LorsazaFragment;
import com.lorsaza.lorsaza.fragments.VacaListFragment;
import com.lorsaza.lorsaza.service.ContextIntent;
import com.lorsaza.lorsaza.service.LorsazaService;
import com.lorsaza.lorsaza.service.StartServiceTask;

import java.text.ParseException;
import java.util.Date;

/**
 * Main activity class
 * 
 * 
 */
public class LorsazaActivity extends BaseActivity
{	
	private final static String BUNDLE_ACTIONBAR_INDEX = "actionBarTabIndex";
	/**
	 * Static, so it is shared across instances and readable through getLastDate; it is set on each
	 * onCreate.
	 */
	private static Date lastDate = null;
	private ActionBar actionBar;

	public static Date getLastDate()
	{
		return lastDate;
	}

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // Cleared before super.onCreate so the base class skips its slide-in transition; the one
        // below is used instead.
        useAnimations = false;
        super.onCreate( savedInstanceState );
        overridePendingTransition( R.anim.slide_up_from_bottom, R.anim.subtle_zoom_out );
        
        
		TrackerHelper.sendScreenView( this, "App open" );

		// get the date from the previous time the Vacatures were fetched
		try
		{
			// Read before removeNewState runs, so it reflects the fetch before this launch.
			lastDate = Prefs.getLastVacaturesFetchDate(this);
		}
		catch ( ParseException e1 )
		{
			// If the stored date cannot be parsed, the current time is used instead.
			lastDate = new Date();
		}
		
		//when the main screen gets refreshed, remove the new flag from all vacatures
    	DatabaseHelper.removeNewState(this);
    	
        // Set the content view
        setContentView( R.layout.activity_main );
        
		// Set up the action bar to show tabs.
		actionBar = getActionBar();
		actionBar.setNavigationMode( ActionBar.NAVIGATION_MODE_TABS );
		actionBar.setDisplayShowTitleEnabled( true );

		// Zoeken tab
		actionBar.addTab( actionBar.newTab().setIcon( R.drawable.search_tab ).setTabListener( new LorsazaTabListener<HomeFragment>( this, LorsazaTabListener.TAG_ZOEKEN, HomeFragment.class ) ) );
		// Vacatures tab
		actionBar.addTab( actionBar.newTab().setIcon( R.drawable.favorites_tab ).setTabListener( new LorsazaTabListener<VacaListFragment>( this, LorsazaTabListener.TAG_VACATURES, VacaListFragment.class ) ) );
		// Lorsaza tab
		actionBar.addTab( actionBar.newTab().setIcon( R.drawable.contact_tab ).setTabListener( new LorsazaTabListener<LorsazaFragment>( this, LorsazaTabListener.TAG_LORSAZA, LorsazaFragment.class ) ) );

        // get the screen size
        if( !Prefs.hasSavedWidthAndHeight( getApplicationContext() ) )
        {
            // Runs only until width and height have been saved once, so later launches reuse the
            // stored values.
            Display display = getWindowManager().getDefaultDisplay();	    
            @SuppressWarnings("deprecation") int height = display.getHeight();
            @SuppressWarnings("deprecation") int width = display.getWidth();
            
            Prefs.saveWidthAndHeight( width, height, getApplicationContext() );
        }
        
        if( savedInstanceState != null )
        {
        	// Restoring the tab index needs the three tabs to exist already, which is why this
        	// comes after they are added.
        	getActionBar().setSelectedNavigationItem( savedInstanceState.getInt(BUNDLE_ACTIONBAR_INDEX) );
        }

        // get the configuration from lorsaza
        Intent intent = new Intent();
        // The specialism extra is added only when the build defines one, so the service gets it
        // only for builds that set it.
        intent.setAction( LorsazaService.ACTION_GET_CONFIG );
        if( BuildConfig.SPECIALISM != null )
        {
            intent.putExtra( LorsazaService.EXTRA_SECTOR, BuildConfig.SPECIALISM );
        }

        ContextIntent cIntent = new ContextIntent( intent, this );
        // The service is started through StartServiceTask with the intent paired with this
        // activity.
        new StartServiceTask().execute( cIntent );
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the selected tab so onCreate can select it again after the activity is recreated.
		outState.putInt(BUNDLE_ACTIONBAR_INDEX, getActionBar().getSelectedNavigationIndex());
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Only the search tab's fragment receives activity results.
		getFragmentManager().findFragmentByTag( String.valueOf( LorsazaTabListener.TAG_ZOEKEN ) ).onActivityResult( requestCode, resultCode, data );
	}
}
