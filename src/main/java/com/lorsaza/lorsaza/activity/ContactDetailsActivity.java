/*
 * Shows one stored contact, found by the id passed in the starting intent, with name, job title,
 * photo, email, phone and social links. Each detail row or button is shown only when its value is
 * present, and the email and phone rows become clickable through setButtonDetails. A click opens
 * the matching social URL, the dialer or a mail chooser; if the dialer or mail app cannot start,
 * the value is copied to the clipboard and a toast is shown instead. Every screen open and every
 * call or mail action is sent as an analytics event that carries the contact name and, when a
 * vacature id was also passed, its title and id.
 */
package com.lorsaza.lorsaza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorsaza.lorsaza.Constants;
import com.lorsaza.lorsaza.DatabaseHelper;
import com.lorsaza.lorsaza.GeneralHelpers;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.data.Contact;
import com.lorsaza.lorsaza.data.ContactDao;
import com.lorsaza.lorsaza.data.Image;
import com.lorsaza.lorsaza.data.Vacature;
import com.lorsaza.lorsaza.data.VacatureDao;
import com.evlalin.utility.Str;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Class showing the details of a contact.
 */
public class ContactDetailsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Key for the contact id the caller must put in the intent extras; a missing key reads as 0.
     */
    public static final String EXTRA_CONTACT_ID = "ContactDetailsAcitivty.EXTRA_CONTACT_ID";
    public static final String EXTRA_VACATURE_ID = "ContactDetailsAcitivty.EXTRA_VACATURE_ID";
    
    //saved contact item
    private Contact contact;
    /**
     * Stays null when no vacature id was passed or nothing was found for it; trackEvent then
     * leaves the title and id fields empty.
     */
    private Vacature vacature;

    //social and other buttons
    private ImageButton btnLinkedIn;
    private ImageButton btnTwitter;
    private ImageButton btnFacebook;

    //image and function view
    private CircleImageView imgProfile;
    private TextView txtFunction;
    
    /**
     * Order matters here: views are looked up and listeners set before any data is loaded, since
     * the data steps below fill and show those views.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        TrackerHelper.sendScreenView( this, "Contact details" );
        setContentView( R.layout.activity_contact_details );
        
        // find all views
        btnLinkedIn = (ImageButton) findViewById( R.id.btnLinkedIn );
        btnTwitter = (ImageButton) findViewById( R.id.btnTwitter );
        btnFacebook = (ImageButton) findViewById( R.id.btnFacebook );
        imgProfile = (CircleImageView) findViewById( R.id.imgProfile );
        txtFunction = (TextView) findViewById( R.id.txtFunction );

        // set click listeners
        btnLinkedIn.setOnClickListener( this );
        btnTwitter.setOnClickListener( this );
        btnFacebook.setOnClickListener( this );
        
        // enable the return button in the actionbar
        getActionBar().setDisplayHomeAsUpEnabled( true );
        getActionBar().setDisplayShowHomeEnabled( true );
        getActionBar().setDisplayShowTitleEnabled( true );
        
        ContactDao contactDao;
        // Without extras no contact is loaded, and the screen stays with its unfilled layout.
        Bundle extras = getIntent().getExtras();
        if ( extras != null )
        {
            // get the contact DAO
            contactDao = DatabaseHelper.getDaoSession( getApplicationContext() ).getContactDao();
            // Bundle.getLong returns 0 when the key is absent, so a missing id becomes a lookup of
            // id 0.
            Long contactId = extras.getLong( EXTRA_CONTACT_ID );
            Contact contact = contactDao.load( contactId );

            // The contact is kept in a field because onClick and trackEvent read it after onCreate
            // returns.
            if ( contact != null )
            {
                this.contact = contact;

                // check if the image exists and renders it
                if ( contact.getContactImage() != null )
                {
                    Image image = contact.getContactImage();

                    // Caching in memory and on disk avoids refetching the photo each time the
                    // screen opens; considerExifParams makes the loader honor the image's stored
                    // orientation.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory( true ).cacheOnDisk( true ).considerExifParams( true ).build();
                    Constants.getImageLoader( this ).displayImage( image.getImage(), imgProfile, options );
                }
                else
                {
                    // hide the profile image if it's not loaded
                    imgProfile.setVisibility( View.GONE );
                }

                // set data of TextViews and buttons
                if ( Str.notNullAndNotEmpty( contact.getFunction() ) )
                {
                    txtFunction.setText( contact.getFunction() );
                }
                else
                {
                    txtFunction.setVisibility( View.GONE );
                }

                // The name goes both to the action bar title and to the name text view in the
                // layout.
                getActionBar().setTitle( contact.getName() );
                ( (TextView) findViewById( R.id.name ) ).setText( contact.getName() );

                // set email details
                if ( Str.notNullAndNotEmpty( contact.getEmail() ) )
                {
                    setButtonDetails( contact.getEmail(), R.id.email_holder, R.id.email );
                }

                // set phone details
                if ( Str.notNullAndNotEmpty( contact.getPhone() ) )
                {
                    setButtonDetails( contact.getPhone(), R.id.phone_holder, R.id.phone );
                }

                // social network details
                if ( Str.notNullAndNotEmpty( contact.getFacebook() ) || Str.notNullAndNotEmpty( contact.getTwitter() ) || Str.notNullAndNotEmpty( contact.getLinkedin() ) )
                {
                    // The social row becomes visible if at least one network link exists, and then
                    // each button is shown only for its own link.
                    findViewById( R.id.social_holder ).setVisibility( View.VISIBLE );

                    if ( Str.notNullAndNotEmpty( contact.getLinkedin() ) )
                    {
                        btnLinkedIn.setVisibility( View.VISIBLE );
                    }

                    if ( Str.notNullAndNotEmpty( contact.getTwitter() ) )
                    {
                        btnTwitter.setVisibility( View.VISIBLE );
                    }

                    if ( Str.notNullAndNotEmpty( contact.getFacebook() ) )
                    {
                        btnFacebook.setVisibility( View.VISIBLE );
                    }
                }

                // get the vacature DAO
                VacatureDao vacatureDao = DatabaseHelper.getDaoSession( getApplicationContext() ).getVacatureDao();
                // The vacature id is optional; when it is absent, getLong yields 0 and the event
                // below is sent without vacature data.
                Long vacaId = extras.getLong( EXTRA_VACATURE_ID );
                Vacature vacature = vacatureDao.load( vacaId );

                if ( vacature != null )
                {
                    this.vacature = vacature;
                    // The label is comma-separated name, vacature title and vacature id, for
                    // example "Alex,Developer,42"; without a vacature it becomes "Alex,," so the
                    // field count stays the same.
                    TrackerHelper.sendEvent( this, "Scherm open", "Contact", String.format( "%1$s,%2$s,%3$s", contact.getName(), vacature.getTitle(), vacature.getId() ), 0L );
                }
                else
                {
                    TrackerHelper.sendEvent( this, "Scherm open", "Contact", String.format( "%1$s,,", contact.getName() ), 0L );
                }
            }
            else
            {
                // A contact id with no stored contact closes the screen right away.
                finish();
            }
            
        }

    }

    /**
     * Sets the button details
     * 
     * @param content
     * @param holder
     * @param textView
     */
    public void setButtonDetails( String content, int holder, int textView )
    {
        // If the holder id is not in the layout, nothing happens. Otherwise the holder becomes
        // visible and clickable, with this activity as the handler, and the value is written into
        // the text view inside it, looked up under the holder.
        View contentView = findViewById( holder );
        if ( contentView != null )
        {
            contentView.setOnClickListener( this );
            contentView.setVisibility( View.VISIBLE );
            ( (TextView) contentView.findViewById( textView ) ).setText( content );
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // The action bar home button just finishes, which goes back to whatever screen started
        // this one.
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                // go back to the parent activity
                finish();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Sends an event with category "Contact" and the given action label, using the same
     * comma-separated label format as the screen-open event in onCreate.
     */
    public void trackEvent( String label )
    {
        if ( vacature != null )
        {
            TrackerHelper.sendEvent( this, "Contact", label, String.format( "%1$s,%2$s,%3$s", contact.getName(), vacature.getTitle(), vacature.getId() ), 0L );
        }
        else
        {
            TrackerHelper.sendEvent( this, "Contact", label, String.format( "%1$s,,", contact.getName() ), 0L );
        }

    }

    /**
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick( View v )
    {
        // The social checks compare the clicked view itself, while the switch below compares view
        // ids. Both run on every click, and the social buttons fall through to the switch's
        // default case.
        Intent i;
        // open browser intent to visit the linkedin URL
        if ( v.equals( btnLinkedIn ) )
        {
            i = new Intent( Intent.ACTION_VIEW );
            i.setData( Uri.parse( contact.getLinkedin() ) );
            startActivity( i );
        }
        else if ( v.equals( btnTwitter ) )
        {
            // open browser intent to visit the twitter URL
            i = new Intent( Intent.ACTION_VIEW );
            i.setData( Uri.parse( contact.getTwitter() ) );
            startActivity( i );
        }
        else if ( v.equals( btnFacebook ) )
        {
            // open browser intent to visit the facebook URL
            i = new Intent( Intent.ACTION_VIEW );
            i.setData( Uri.parse( contact.getFacebook() ) );
            startActivity( i );
        }

        // Only the email and phone holders get matched here, because setButtonDetails is what
        // attaches this listener to them.
        Intent openUrlIntent;
        // what to do when clicked.
        switch ( v.getId() )
        {
            // append telephone scheme to number here
            case R.id.phone_holder:
                trackEvent( "Bellen" );
                try
                {
                    // open dialer
                    openUrlIntent = new Intent( Intent.ACTION_DIAL );
                    // A plus sign is put in front of the stored number, so "31201234567" becomes
                    // "tel:+31201234567" and the dialer sees an international number.
                    openUrlIntent.setData( Uri.parse( "tel:+" + contact.getPhone() ) );
                    startActivity( openUrlIntent );
                }
                catch ( Exception e )
                {
                    // copy the phone number to the clipboard
                    GeneralHelpers.copyToClipboard( this, contact.getPhone() );
                    // The message is filled with the contact name and the number formatted by
                    // PhoneNumberUtils, telling the user the number was copied instead.
                    Toast.makeText( this, String.format( getString( R.string.unsupported_phone ), contact.getName(), PhoneNumberUtils.formatNumber( contact.getPhone() ) ), Toast.LENGTH_LONG ).show();
                }
                break;
            case R.id.email_holder:
                trackEvent( "Mailen" );
                try
                {
                    // A mailto URI with ACTION_SENDTO limits the targets to email apps, and the
                    // chooser lets the user pick one each time.
                    Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.fromParts( "mailto", contact.getEmail(), null ) );
                    Intent chooserIntent = Intent.createChooser( intent, String.format( getString( R.string.send_mail_to ), contact.getName() ) );
                    startActivity( chooserIntent );

                }
                catch ( Exception e )
                {
                    // copy the e-mail address to the clipboard
                    GeneralHelpers.copyToClipboard( this, contact.getEmail() );
                    // Shown when no app could take the mail intent, after the address has been
                    // copied.
                    Toast.makeText( this, String.format( getString( R.string.copied_text ), contact.getEmail() ), Toast.LENGTH_LONG ).show();
                }
                break;
            default:
                break;
        }
    }
}
