/*
 * Runs the contact screen. Each contact row or social icon opens an external app (browser, Google
 * Maps, a mail chooser or the dialer) with a value from the string resources. If startActivity
 * throws, for example because no app handles the intent, the same value is copied to the clipboard
 * through GeneralHelpers and shown in a toast. The fax row always copies its number. The mail and
 * phone rows also send a tracking event first.
 */
package com.lorsaza.lorsaza.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorsaza.lorsaza.GeneralHelpers;
import com.lorsaza.lorsaza.R;
import com.lorsaza.lorsaza.TrackerHelper;
import com.lorsaza.lorsaza.activity.BaseActivity;

public class LorsazaFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * onClick compares the clicked view against these fields to decide which action to run.
	 */
	private RelativeLayout btnAdres, btnPostcode, btnSite, btnEmail, btnTel, btnFax;
	private ImageButton btnLinkedIn, btnTwitter, btnFacebook;
	
	@Override
    public void onResume() 
	{
		super.onResume();
		TrackerHelper.sendScreenView((BaseActivity)getActivity(), "Home - Lorsaza");
	}

	/**
	 * Registers this fragment as the click listener for all nine contact views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_lorsaza, container, false);
		
		btnAdres = (RelativeLayout)view.findViewById(R.id.btnAdres);
		btnPostcode = (RelativeLayout)view.findViewById(R.id.btnPostcode);
		btnSite = (RelativeLayout)view.findViewById(R.id.btnSite);
		btnEmail = (RelativeLayout)view.findViewById(R.id.btnEmail);
		btnTel = (RelativeLayout)view.findViewById(R.id.btnPhone);
		btnFax = (RelativeLayout)view.findViewById(R.id.btnFax);
		btnLinkedIn = (ImageButton)view.findViewById(R.id.btnLinkedIn);
		btnTwitter = (ImageButton)view.findViewById(R.id.btnTwitter);
		btnFacebook = (ImageButton)view.findViewById(R.id.btnFacebook);

		btnAdres.setOnClickListener(this);
		btnPostcode.setOnClickListener(this);
		btnSite.setOnClickListener(this);
		btnEmail.setOnClickListener(this);
		btnTel.setOnClickListener(this);
		btnFax.setOnClickListener(this);
		btnLinkedIn.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);		
		btnFacebook.setOnClickListener(this);		
		
		return view;
	}
	
	@Override
    public void onClick(View clickedView) 
	{
		// The social links all follow the same pattern: try to open the resource URL with
		// ACTION_VIEW, and on any exception copy the URL and show it in a toast.
		if (clickedView.equals(btnLinkedIn))
    	{	
    		try
    		{        			
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    			browserIntent.setData(Uri.parse(getString(R.string.urlLinkedIn)));
	    		startActivity(browserIntent);
    		}
    		catch (Exception ex)
    		{
    			GeneralHelpers.copyToClipboard(getActivity(), getString(R.string.urlLinkedIn));
    			Toast.makeText(getActivity(), String.format(getString(R.string.copied_text), getString(R.string.urlLinkedIn)), Toast.LENGTH_LONG).show();
    		}
    	}
		else if (clickedView.equals(btnTwitter))
    	{	
			try
    		{
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    			browserIntent.setData(Uri.parse(getString(R.string.urlTwitter)));
    			startActivity(browserIntent);
    		}
    		catch (Exception ex)
    		{
    			GeneralHelpers.copyToClipboard(getActivity(), getString(R.string.urlTwitter));
    			Toast.makeText(getActivity(), String.format(getString(R.string.copied_text), getString(R.string.urlTwitter)), Toast.LENGTH_LONG).show();
    		}
    	}
		else if (clickedView.equals(btnFacebook))
    	{	    		
    		try
    	     {        			
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    			browserIntent.setData(Uri.parse(getString(R.string.urlFacebook)));
    			startActivity(browserIntent);        		
    	     }
    	     catch (Exception ex)
    	     {	    	    		
 	    		 GeneralHelpers.copyToClipboard(getActivity(), getString(R.string.urlFacebook));
 	    		 Toast.makeText(getActivity(), String.format(getString(R.string.copied_text), getString(R.string.urlFacebook)), Toast.LENGTH_LONG).show();
    	     }
    		
    	}
		else if (clickedView.equals(btnAdres) || clickedView.equals(btnPostcode))
    	{
    		try
	    	{
    			// Builds a geo: URI from lorsaza_latlon. setPackage limits the intent to the
    			// Google Maps app, so if Maps is not installed, startActivity throws.
    			Uri gmmIntentUri = Uri.parse("geo:" + getString(R.string.lorsaza_latlon));
    			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
    			mapIntent.setPackage("com.google.android.apps.maps");
    			startActivity(mapIntent);
	    	}
	    	catch (Exception ex)
	    	{
	    		 // The fallback copies the address and postcode joined by a space rather than the
	    		 // coordinates.
	    		 String address = getString(R.string.lorsaza_adres) + " " + getString(R.string.lorsaza_postcode);
	    		 GeneralHelpers.copyToClipboard(getActivity(), address);
	    		 Toast.makeText(getActivity(), String.format(getString(R.string.copied_text), address), Toast.LENGTH_LONG).show();
	    	}
    	}
		else if (clickedView.equals(btnSite))
    	{
    		try
    		{
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    			// The scheme is prepended here, so lorsaza_url must hold no scheme, while the
    			// fallback copies it without one.
    			browserIntent.setData(Uri.parse("http://"+getString(R.string.lorsaza_url)));
    			startActivity(browserIntent);        		
    		}
    		catch (Exception ex)
	    	{
	    		 GeneralHelpers.copyToClipboard(getActivity(), getString(R.string.lorsaza_url));
	    		 Toast.makeText(getActivity(), String.format(getString(R.string.copied_text), getString(R.string.lorsaza_url)), Toast.LENGTH_LONG).show();
	    	}
    	}
		else if (clickedView.equals(btnEmail))
    	{
    		// The event is sent before the attempt, so the tap is counted even when the fallback
    		// runs.
    		TrackerHelper.sendEvent((BaseActivity)getActivity(), "Contact", "Mailen", "Algemeen,,", 0l);
    		try
    		{
	    		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",getString(R.string.lorsaza_mail), null));
	    		// createChooser makes the user pick a mail app each time instead of using a
	    		// default.
	    		startActivity(Intent.createChooser(sendIntent, getString(R.string.mail_lorsaza)));
    		}
    		catch (Exception ex)
	    	{
	    		 GeneralHelpers.copyToClipboard(getActivity(), getString(R.string.lorsaza_mail));
	    		 Toast.makeText(getActivity(), String.format(getString(R.string.copied_text), getString(R.string.lorsaza_mail)), Toast.LENGTH_LONG).show();
	    	}
    	}
		else if (clickedView.equals(btnTel))
    	{
    		// The event is sent before the attempt, so the tap is counted even when the fallback
    		// runs.
    		TrackerHelper.sendEvent((BaseActivity)getActivity(), "Contact", "Bellen", "Algemeen,,", 0l);
    		try
    		{	    		
    			Intent browserIntent = new Intent(Intent.ACTION_DIAL);
    			// The "+" is prepended here, so lorsaza_phone must hold the number without a
    			// leading plus. ACTION_DIAL only opens the dialer and does not place the call.
    			browserIntent.setData(Uri.parse("tel:+"+getString(R.string.lorsaza_phone)));
    			startActivity(browserIntent);
    		}
    		catch (Exception ex)
	    	{
	    		 GeneralHelpers.copyToClipboard(getActivity(), getString(R.string.lorsaza_phone));
	    		 Toast.makeText(getActivity(), String.format(getString(R.string.copied_text), getString(R.string.lorsaza_phone)), Toast.LENGTH_LONG).show();
	    	}
    	}
		else if (clickedView.equals(btnFax))
    	{
    		 // There is no intent for fax, so the number is always copied.
    		 GeneralHelpers.copyToClipboard(getActivity(), getString(R.string.lorsaza_fax));
    		 Toast.makeText(getActivity(), String.format(getString(R.string.copied_text), getString(R.string.lorsaza_fax)), Toast.LENGTH_LONG).show();
    		
    	}    	
	}

	/**
	 * Delegates to GeneralHelpers.copyToClipboard and returns its boolean result.
	 */
	public boolean copyToClipboard(Context context, String text) {
	    return GeneralHelpers.copyToClipboard(context, text);
	}
}
