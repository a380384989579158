/*
 * ContactListAdapter reads the name, number and photoUri. contactID, phoneContactID and
 * largePhotoUri have only setters, so nothing reads them back through this class.
 */
package com.zalletro.model;

/**
 * Plain holder for a contact's name, number, ids and photo URIs. Any of them may be null.
 */
public class StoreContacts
{
	/**
	 * Public as well as behind accessors, so a direct write and a setter change the same value.
	 */
	public String photoUri;
	public String name;
	private String contactNumber;
	private long contactID;
	private int phoneContactID;
	private String largePhotoUri;

	public String getContactName()
	{
		return name;
	}

	public void setContactName(String contactName)
	{
		name = contactName;
	}

	public String getContactNumber()
	{
		return contactNumber;
	}

	public void setContactNumber(String contactNumber)
	{
		this.contactNumber = contactNumber;
	}

	public void setContactID(long contactID)
	{
		this.contactID = contactID;
	}

	public void setPhoneContactID(int phoneContactID)
	{
		this.phoneContactID = phoneContactID;
	}

	public String getPhotoUri()
	{
		return photoUri;
	}

	public void setPhotoUri(String photoUri)
	{
		this.photoUri = photoUri;
	}

	public void setLargePhotoUri(String largePhotoUri)
	{
		this.largePhotoUri = largePhotoUri;
	}
}
