package com.zalletro.model;

/**
 * Plain holder for a contact's name and photo URI. Either may be null.
 */
public class StoredContacts
{
	public String photoUri;
	public String name;
}
