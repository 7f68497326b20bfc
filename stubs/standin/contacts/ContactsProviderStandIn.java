/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which the Android
 * host here lacks. It answers only the two calls the app makes: the PhoneLookup query and the
 * opening of a contact's display photo. Whoever registers it gives it its contacts.
 */
package standin.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {

	private static class Contact {
		final long id;
		final String name;
		final String number;
		final File photo;

		Contact(long id, String name, String number, File photo) {
			this.id = id;
			this.name = name;
			this.number = number;
			this.photo = photo;
		}
	}

	private final List<Contact> contacts = new ArrayList<Contact>();

	/** photo may be null for a contact without one. */
	public void addContact(long id, String name, String number, File photo) {
		contacts.add(new Contact(id, name, number, photo));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** content://com.android.contacts/phone_lookup/NUMBER: the contacts whose number matches. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() != 2 || !path.get(0).equals("phone_lookup")) {
			return null;
		}
		if (projection == null) {
			// With no projection only _ID and DISPLAY_NAME come back, far fewer columns than the
			// real provider returns for PhoneLookup.
			projection = new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME };
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Contact contact : contacts) {
			if (PhoneNumberUtils.compare(contact.number, path.get(1))) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					if (projection[i].equals(ContactsContract.PhoneLookup._ID)) {
						row[i] = contact.id;
					} else if (projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME)) {
						row[i] = contact.name;
					}
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** content://com.android.contacts/contacts/ID/display_photo: the contact's image file. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<String> path = uri.getPathSegments();
		if (path.size() == 3 && path.get(0).equals("contacts") && path.get(2).equals(ContactsContract.Contacts.Photo.DISPLAY_PHOTO)) {
			for (Contact contact : contacts) {
				if (String.valueOf(contact.id).equals(path.get(1)) && contact.photo != null) {
					return ParcelFileDescriptor.open(contact.photo, ParcelFileDescriptor.MODE_READ_ONLY);
				}
			}
		}
		throw new FileNotFoundException("No photo for " + uri);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here; the real contacts provider returns MIME types for its URIs.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes fail here, while the real provider accepts inserts, deletes and updates.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
