/*
 * Holds a phone number together with the contact ID, display name and photo URI that match it.
 * getByNumber fills one by querying the contacts provider's phone lookup for that number and
 * returns a holder even when nothing matches, so callers always get an object with possibly empty
 * fields.
 */
package com.prisazo.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

public class ContactInfo {
	
	/**
	 * This is the number as the caller passed it, not the number stored on the contact.
	 */
	private String contactNumber;
	private String contactName;
	private Uri photoUri;
	private long contactId;
	
	public ContactInfo (String number, long id, String name, Uri photo) {
		contactNumber = number;
		contactName = name;
		photoUri = photo;
		contactId = id;
	}
	
	public String getNumber () {
		return contactNumber;
	}
	
	public String getName () {
		return contactName;
	}
	
	public Uri getPhotoUri () {
		return photoUri;
	}
	
	public long getId () {
		return contactId;
	}

	@SuppressLint("InlinedApi")
	public static ContactInfo getByNumber (Context context, String number) {
		// If nothing matches, the result has ID -1, a null name and photo, and the number
		// unchanged.
		long contactId = -1;
		String contactName = null, contactNumber = number;
		Uri photoUri = null;
		
		// The number is URI-encoded so that characters such as + or spaces stay inside a single
		// path segment.
		Uri phoneUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        ContentResolver cr = context.getContentResolver();
        Cursor contact = cr.query(phoneUri, new String[]{
                Phone._ID,
                Phone.DISPLAY_NAME
        }, null, null, null);

        // Only the first matching row is read, even when several contacts share the number.
        if (contact != null && contact.moveToFirst()) {
        	int idIndex = contact.getColumnIndex (Phone._ID);
        	int nameIndex = contact.getColumnIndex (Phone.DISPLAY_NAME);
        	
        	if (idIndex != -1)
        		contactId = contact.getLong (idIndex);
        	
        	if (nameIndex != -1)
        		contactName = contact.getString (nameIndex);
        	
        	try {
        		photoUri = ContentUris.withAppendedId (ContactsContract.Contacts.CONTENT_URI, contactId);
        		// On Ice Cream Sandwich and later the display-photo path is used. Older releases
        		// get the photo directory path.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        			photoUri = Uri.withAppendedPath(photoUri, Contacts.Photo.DISPLAY_PHOTO);
        		else
        			photoUri = Uri.withAppendedPath(photoUri, Contacts.Photo.CONTENT_DIRECTORY);
        	} catch (Exception e) {
        		photoUri = null;
        	}
        }
        
        // The cursor is closed whether or not a row was found.
        if (contact != null)
        	contact.close ();
        
        return new ContactInfo (contactNumber, contactId, contactName, photoUri);
	}
}
