/*
 * Hosts the LinkedIn application flow for one vacature in a WebView that LinkedInHelper drives.
 * The helper gets the vacature id from the intent, the vacature loaded from the database, the web
 * view, this activity as its callback target and an obscured shared-preferences store. The
 * activity's result carries EXTRA_JOB_APPLIED, which starts out false and becomes true only once
 * the user confirms the success dialog. Apply failure, the helper's own finish signal and the home
 * button all close the screen with whatever result was set last.
 */
package com.lorsaza.lorsaza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.LinkedInHelper;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.data.VacatureDao;
import com.evlalin.utility.DialogHelper;
import com.evlalin.utility.secure.ObscuredSharedPreferences;

public class LinkedInActivity extends BaseActivity implements LinkedInHelper.LinkedInHelperCallback
{
    /**
     * Key for the vacature id; a missing key makes getLong return 0.
     */
    public static final String EXTRA_ITEM_ID = "com.lorsaza.lorsaza.service.ExtraItemIdVaca";

    private LinkedInHelper helper;
    /**
     * One result intent is reused so its value can first be set to false in onCreate and later
     * overwritten with true on success.
     */
    private Intent result = new Intent();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        TrackerHelper.sendScreenView( this, "Solliciteren LinkedIn" );
        requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
        setContentView( R.layout.activity_apply_linkedin );
        if ( getActionBar() != null )
        {
            getActionBar().setTitle( R.string.title_solliciteren_linkedin );
            getActionBar().setIcon( R.drawable.p_icon );
            getActionBar().setDisplayHomeAsUpEnabled( true );
        }

        // The preferences passed to the helper are obscured and private to the app, keyed by the
        // app name string.
        helper = new LinkedInHelper( this, (WebView) findViewById( R.id.webView ), this, ObscuredSharedPreferences.getPrefs( this, getString( R.string.lorsaza_app_name ), Context.MODE_PRIVATE ) );

        Bundle extras = getIntent().getExtras();
        if ( extras != null )
        {
            // get the item id
            helper.setItemId( extras.getLong( EXTRA_ITEM_ID ) );

            // get the vacature from the database
            VacatureDao dao = DatabaseHelper.getDaoSession( getApplicationContext() ).getVacatureDao();
            // The helper is loaded from its own stored id, so setItemId must come before this
            // lookup.
            helper.setVacature( dao.load( helper.getItemId() ) );

            // An unknown vacature makes the activity finish, since there is nothing to apply for.
            if ( helper.getVacature() == null )
            {
                // the vacature wasnt found. we shouldnt be in this activity
                finish();
            }
            else
            {
                TrackerHelper.sendEvent( this, "Scherm open", "Sollicitatie LinkedIn", String.format( "%1$s,%2$s", helper.getVacature().getTitle(), helper.getVacature().getId() ), 0L );
            }
        }

        // and start the process
        setProgressBarIndeterminateVisibility( true );
        // The indeterminate progress spinner, enabled through requestWindowFeature before
        // setContentView, is turned on just before the helper starts.
        helper.start();

        // result
        result.putExtra( SollicitatieActivity.EXTRA_JOB_APPLIED, false );
        // Setting the result now means that leaving by back or home reports that no application
        // was made.
        setResult( Activity.RESULT_OK, result );
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    public void onTokenFail() {}

    @Override
    public void onApplySuccess()
    {
        // display a succes dialog
        DialogHelper.showDialog( new DialogHelper.DialogCallback()
        {
            @Override
            public void onDialogOkPressed()
            {
                // result
                result.putExtra( SollicitatieActivity.EXTRA_JOB_APPLIED, true );
                // The result is switched to true only after the user taps OK, and then the screen
                // closes.
                setResult( Activity.RESULT_OK, result );

                // go back
                finish();
            }
        }, this, getString( R.string.apply_success_title ), getString( R.string.apply_success_action ), false );
    }

    @Override
    public void onApplyFail()
    {
        // display an error dialog
        DialogHelper.showDialog( new DialogHelper.DialogCallback()
        {
            @Override
            public void onDialogOkPressed()
            {
                // go back
                finish();
            }
        }, this, getString( R.string.apply_error_title ), getString( R.string.apply_error_action ), true );
    }

    @Override
    public void onFinish()
    {
        // Called by the helper when it is done with the flow; finishing returns the result set so
        // far.
        finish();
    }

}
