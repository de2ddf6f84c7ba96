/*
 * Gives every screen of the app the same setup: a slide-in and zoom transition on open and the
 * reverse on finish, a darkened brand color on the status bar, a task title and icon in recent
 * apps on Lollipop and later, and a default font applied through Calligraphy. It also reports
 * start and stop to Google Analytics and hands out one lazily built tracker per activity.
 * Subclasses that want their own transitions must clear useAnimations before calling
 * super.onCreate, because onCreate and finish both read it.
 */
package com.lorsaza.lorsaza.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorsaza.lorsaza.R;
import com.evlalin.utility.AnalyticsHelper;
import com.evlalin.utility.ColorHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity.
 * 
 */
public class BaseActivity extends Activity implements AnalyticsHelper.BaseAnalyticsActivity
{
    /**
     * Read in onCreate and finish; a subclass must set it before super.onCreate for it to suppress
     * the opening transition.
     */
    protected boolean useAnimations = true;
    /**
     * Built on first use by getTracker and then reused for the life of this activity.
     */
    private Tracker mTracker = null;

    /**
     * called when the activity is created
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The transition is set after super.onCreate, so it applies to the animation that opens
        // this activity.
        if ( useAnimations )
        {
            this.overridePendingTransition( R.anim.slide_in_from_right, R.anim.subtle_zoom_out );
        }

        // set the status bar color
        ColorHelper.setStatusBarColor( getWindow(), ColorHelper.darken( getResources().getColor( R.color.main_color ) ) );
        // TaskDescription exists only from Lollipop on, so older devices skip the recent-apps
        // title, icon and color.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            setTaskDescription( new ActivityManager.TaskDescription( getString( R.string.lollipop_task_title ), BitmapFactory.decodeResource( getResources(), R.drawable.p_icon ), getResources().getColor( R.color.main_color ) ) );
        }

        // set the font of all views
        CalligraphyConfig.initDefault( "fonts/Ubuntu-L.ttf", R.attr.fontPath );
    }

    /**
     * called when the activity is finished.
     */
    @Override
    public void finish()
    {
        super.finish();
        // The override comes right after super.finish, so it replaces the default closing
        // animation with the reverse of the opening one.
        if ( useAnimations )
        {
            this.overridePendingTransition( R.anim.subtle_zoom_in, R.anim.slide_out_to_right );
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets Calligraphy apply the default font when layouts are
        // inflated.
        super.attachBaseContext( new CalligraphyContextWrapper( newBase ) );
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        mTracker = getTracker();
        // Sets a five-second local dispatch period, so hits queued while the screen was visible
        // are sent soon after it stops.
        GoogleAnalytics.getInstance( this ).setLocalDispatchPeriod( 5 );
        // Stop the analytics tracking
        GoogleAnalytics.getInstance( this ).reportActivityStop( this );
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics can measure how long the screen
        // was shown.
        GoogleAnalytics.getInstance( this ).reportActivityStart( this );

    }

    /**
     * Synchronized so concurrent first calls still build only one tracker from the analytics XML
     * configuration.
     */
    synchronized public Tracker getTracker()
    {
        if ( mTracker == null )
        {
            mTracker = GoogleAnalytics.getInstance( this ).newTracker( R.xml.analytics );
        }
        return mTracker;
    }

    public void hideKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
            // When no view has focus, getCurrentFocus returns null and the exception is caught
            // below, so the call simply does nothing.
            imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
        }
        catch ( Exception e )
        {
            // do nothing
        }

    }
}
