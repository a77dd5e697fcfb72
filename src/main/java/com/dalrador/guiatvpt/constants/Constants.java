/*
 * Shared string keys for titles, URLs, menu items, ids, images, links and contact actions.
 */
package com.dalrador.guiatvpt.constants;

public class Constants {

	public static final String TITLE = "title";
	public static final String URL = "url";

	public static final String MENU_ITEM_ID = "menuItemId";
	public static final String MENU_ITEM_TYPE = "menuItemType";
	public static final String MENU_ITEM_STATUS_TAG = "status_tag";

	/**
	 * PAGE_ID and ID are both "_id", the same name BaseColumns gives the primary key of every
	 * table in DataContract.
	 */
	public static final String PAGE_ID = "_id";

	public static final String ID = "_id";
	public static final String PARENT_TITLE = "parentTitle";
	public static final String IMAGE = "image";
	public static final String LINK = "link";

	public static final String PHONE = "phone";
	public static final String EMAIL = "email";

	public static final String ADD_CONTACT = "addContact";

	public static final String NEWSLETTER = "newsletter";

	public static final String GOOGLE = "google";
}
