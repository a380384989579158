/*
 * Looks up contacts through the Android contacts provider. By phone number it can fetch a name, a
 * thumbnail URI, a round-cornered thumbnail bitmap or the full-size photo; it can also list every
 * phone row sorted by name. Every query uses the static context field that the constructor sets,
 * so a ContactUtils must be constructed before the static getContactNameAndPhotoUri is called.
 * Each number lookup queries the PhoneLookup filter URI with the encoded number as its last path
 * segment and reads only the first matching row.
 */
package com.zalletro.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;

import com.zalletro.R;
import com.zalletro.model.StoreContacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactUtils
{

	/**
	 * Shared by all instances: each new ContactUtils replaces it, and static methods use whichever
	 * context was set last.
	 */
	public static Context context;

	public ContactUtils(Context context)
	{
		ContactUtils.context = context;
	}

	/**
	 * Runs two queries on the same PhoneLookup URI: the first fills the display name and the
	 * second reads the third projected column into photoUri. With no match, neither value is set
	 * by this method.
	 */
	public static StoreContacts getContactNameAndPhotoUri(String number)
	{
		StoreContacts contacts = new StoreContacts();
		// Uri.encode escapes characters such as '+' and space, so "+1 555" becomes "%2B1%20555"
		// and stays a single path segment.
		Uri urlNumber = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

		String[] projection = new String[] { ContactsContract.Data.DISPLAY_NAME };
		Cursor contactLookup = context.getContentResolver().query(urlNumber, projection, null,
				null, null);

		if (contactLookup.moveToFirst())
		{

			String name = contactLookup.getString(contactLookup.getColumnIndex(
					ContactsContract.Data.DISPLAY_NAME));
			contacts.setContactName(name);
		}
		contactLookup.close();

		// Index 2 holds PHOTO_THUMBNAIL_URI from HONEYCOMB on and the PhoneLookup _ID before it;
		// the read below takes whatever sits at that index.
		String[] projectionPhoto;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			projectionPhoto = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
					ContactsContract.Contacts.PHOTO_THUMBNAIL_URI };
		}
		else
		{
			projectionPhoto = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
					ContactsContract.PhoneLookup._ID };
		}

		Cursor cphoto = context.getContentResolver().query(urlNumber, projectionPhoto, null, null, null);


		if (cphoto != null && cphoto.moveToNext())
		{
			// The column is read by position, so it must follow projectionPhoto.
			contacts.photoUri = cphoto.getString(2);
		}

		cphoto.close();
		return contacts;
	}

	/**
	 * Builds one StoreContacts per row of CommonDataKinds.Phone, sorted by display name ascending,
	 * so a contact with two numbers appears twice. Any exception ends the walk and is printed, and
	 * the rows read up to that point are still returned.
	 */
	public ArrayList<StoreContacts> getAllContacts()
	{
		int contacts = 0;
		long startTime = SystemClock.uptimeMillis();
		ArrayList<StoreContacts> arrayList = new ArrayList<StoreContacts>();

		Uri url = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.Data._ID,
				ContactsContract.Data.LOOKUP_KEY,
				ContactsContract.Data.PHOTO_THUMBNAIL_URI,
				ContactsContract.Data.PHOTO_URI
		};

		// The selection is just the HAS_PHONE_NUMBER column name, so the provider keeps the rows
		// where that value is non-zero.
		String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER;
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
		Cursor phones = context.getContentResolver().
				query(url, projection, selection, null, sortOrder);

		try
		{
			phones.moveToFirst();
			while (phones.isAfterLast() == false)
			{
				// Counts rows only for the timing log at the end.
				contacts++;
				String num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				// Both ids are read from the same Phone._ID column; the second is read as an int
				// and then widened to long.
				int contactID = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
				long contactId = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

				StoreContacts storedContact = new StoreContacts();
				storedContact.setContactName(name);
				storedContact.setContactNumber(num);
				storedContact.setContactID(contactId);
				storedContact.setPhoneContactID(contactID);
				// Columns 5 and 6 are read by position, so they must remain PHOTO_THUMBNAIL_URI
				// and PHOTO_URI in the projection above.
				storedContact.setPhotoUri(phones.getString(5));
				storedContact.setLargePhotoUri(phones.getString(6));
				arrayList.add(storedContact);

				phones.moveToNext();

			}

			phones.close();

		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Logs the elapsed milliseconds and the row count at error level.
		Log.e("END","TimeForContacts "+ (SystemClock.uptimeMillis() - startTime) + " ms"+"--total contacts fetched----"+contacts);
		return arrayList;
	}

	/**
	 * Masks the bitmap with a rounded rectangle. A black rounded rect is drawn first; SRC_IN then
	 * keeps source pixels only where that rect was drawn, which leaves the corners transparent.
	 * roundPer is the corner radius in pixels on both axes, e.g. 20 from getContactsPhoto. The
	 * output is an ARGB_8888 bitmap of the same size as the input.
	 */
	public static Bitmap getRoundCornerBitmap(Bitmap bitmap, float roundPer) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputImage);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		Rect rect = new Rect(0,0,width,height);
		RectF rectf = new RectF(rect);

		// Clears the new bitmap to fully transparent, so the pixels outside the rounded mask stay
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectf,roundPer,roundPer,paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return outputImage;
	}

	/**
	 * Returns the first number match's thumbnail with 20-pixel rounded corners. With no match, or
	 * no photo stream, it returns the platform ic_menu_report_image drawable instead. The _ID read
	 * from the PhoneLookup row serves as the Contacts id for building the photo URI.
	 */
	public Bitmap getContactsPhoto(String number)
	{
		Uri url = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		ContentResolver contentResolver = context.getContentResolver();
		Cursor contactLookup = contentResolver.query(url,
				new String[] { ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME }, null,
				null, null);

		Uri photoUri = null;
		InputStream input;
		Bitmap photo = BitmapFactory.decodeResource(context.getResources(),
				android.R.drawable.ic_menu_report_image);

		if (contactLookup.moveToFirst())
		{
			long contactId = contactLookup.getLong(contactLookup.getColumnIndex(
					ContactsContract.Data._ID));
			photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);


			if (photoUri != null)
			{
				input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver,
						photoUri);
				if (input != null)
				{
					photo = BitmapFactory.decodeStream(input);
					photo = getRoundCornerBitmap(photo,20);
					try
					{
						input.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					photo = BitmapFactory.decodeResource(context.getResources(),
							android.R.drawable.ic_menu_report_image);
				}
			}
		}
		contactLookup.close();
		return photo;
	}


	/**
	 * Returns the first number match's full-size photo, read from DISPLAY_PHOTO under the
	 * contact's URI. With no match, or a null stream, it falls through to the app's ic_empty_image
	 * drawable. If opening the photo throws IOException, for example FileNotFoundException when
	 * the contact has no display photo, it returns null instead.
	 */
	public Bitmap getLargeContactsPhoto(String number)
	{
		InputStream input = null;
		Uri photoUri;
		Uri baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor contactLookup = context.getContentResolver().query(baseUri,
				new String[] { ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME }, null,
				null, null);

		if (contactLookup.moveToFirst())
		{
			long contactId = contactLookup.getLong(contactLookup.getColumnIndex(
					ContactsContract.Data._ID));
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
			// The cursor is closed as soon as the id is read, because every later path either
			// returns or falls through to the final fallback.
			contactLookup.close();
			AssetFileDescriptor fd;

			if (photoUri != null)
			{
				try
				{
					fd = context
							.getContentResolver().openAssetFileDescriptor(photoUri, "r");
					input = fd.createInputStream();

					if (input != null)
					{
						Bitmap photo = BitmapFactory.decodeStream(input);
						// Closing the stream closes the file descriptor too.
						input.close();
						return photo;
					}
				}
				catch (IOException e)
				{
					return null;
				}

			}
		}
		else
		{
			contactLookup.close();
		}
		return BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_empty_image);
	}

	/**
	 * Returns the display name of the first contact matching the number, or null when nothing
	 * matches.
	 */
	public String getName(String number)
	{
		String contactName = null;

		Uri baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor contactLookup = context.getContentResolver().query(baseUri,
				new String[] { ContactsContract.Data._ID, ContactsContract.Data.DISPLAY_NAME }, null,
				null, null);

		if (contactLookup.moveToFirst())
		{
			contactName = contactLookup.getString(contactLookup.getColumnIndex(
					ContactsContract.Data.DISPLAY_NAME));
		}
		contactLookup.close();
		return contactName;

	}
}
