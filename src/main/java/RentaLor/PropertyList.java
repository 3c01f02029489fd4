package RentaLor;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * A PropertyList is used to represent a list of name-value pairs of strings
 * (usually in the form "name = value", one pair per line).  This can be
 * read from a disk file or string, and can also be output to a file or
 * string.  One typical use is an external properties file for an application.
 */
class PropertyList {

	private String name = null;

	/**
	 * A HashMap used for fast lookups.  It maps each lower-cased key to the
	 * index of its entry in the entries Vector.
	 */
	private HashMap<String,Integer> indexByKey = new HashMap<String,Integer>();

	/**
	 * The Vector where all actual entries are stored.  These include only
	 * PropertyEntry objects.  Entry types: 0 = name-value pair,
	 * 1 = comment, 2 = blank line.
	 */
	private Vector<PropertyEntry> entries = new Vector<PropertyEntry>();


	/**
	 * Creates a new instance of a PropertyList containing no entries.
	 */
	public PropertyList(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of this group of properties.
	 *
	 * @return  The name of this group of properties.
	 */
	public String getName() {
		return( this.name );
	}

	/**
	 * Returns all keys in this property group having a name that matches a
	 * given pattern.  Wildcards ('*'s) are acceptable.  If no properties
	 * match, a zero-length vector is returned.
	 *
	 * @param pattern  The name of the property to search for.  Wildcards
	 *                 ('*'s) are acceptable; an empty pattern matches all.
	 * @return  All keys in this PropertyList whose names match pattern.
	 */
	public Vector<String> findKeys(String pattern) {
		// Entries that are comments or blank lines are never matched; keys come back with their
		// original case, in file order.
		Vector<String> keys = new Vector<String>();
		for (int i=0; i<entries.size(); i++) {
			PropertyEntry e = entries.get(i);
			if (e.type!=0)
				continue;
			// Matching ignores case on both sides, so the pattern "Db*" finds the key "dbHost".
			if (StringUtils.isNullOrEmpty(pattern) || pattern.equals("*") ||
					WildcardMatcher.matches(e.key.toLowerCase(),
							pattern.toLowerCase())) {
				keys.add(e.key);
			}
		}
		return( keys );
	}

	/**
	 * Returns whether a given property is set in this PropertyList.
	 *
	 * @param key  The name of the key to search for.  Case IS NOT important.
	 * @return  Whether this PropertyList contains the given key.
	 */
	public boolean hasKey(String key) {
		// A null key is looked up as the empty string, so it matches an entry whose key parsed as
		// empty.
		if (key==null)
			key = "";
		return( indexByKey.containsKey(key.toLowerCase()) );
	}

	/**
	 * Returns a property's associated value in this PropertyList.
	 *
	 * @param key  The key of the property.  Case IS NOT important.
	 * @return  The value for the given key, or null if the key does not exist
	 *          in the properties list.
	 */
	public String getValue(String key) {
		if (key==null)
			key = "";
		key = key.toLowerCase();
		if (!indexByKey.containsKey(key))
			return( null );
		int i = indexByKey.get(key).intValue();
		return( entries.get(i).value );
	}

	/**
	 * Sets a property value in this PropertyList.  If the key already
	 * exists, then it's value is replaced.  If the key does not exist,
	 * then it is added with the requested value.  If the value parameter
	 * is null, then the key will be removed from the list.
	 *
	 * @param key  The key of the property, e.g. "MyPropertyName".
	 * @param value  The value of the property.
	 */
	public void setValue(String key, String value) {
		if (key==null)
			key = "";
		String lowerKey = key.toLowerCase();
		PropertyEntry e = null;
		// A new key goes in; a null value for a missing key changes nothing.
		if (!indexByKey.containsKey(lowerKey)) {
			if (value==null)
				return;
			e = new PropertyEntry();
			e.type = 0;
			e.key = key;
			e.value = value;
			// Skip any trailing blank lines, if they're there.
			int i = entries.size()-1;
			while (i>=0 && entries.get(i).type==2)
				i--;
			// Insert the key before the trailing blank lines
			indexByKey.put(lowerKey, i+1);
			entries.insertElementAt(e, i+1);
		} else {
			int i = indexByKey.get(lowerKey).intValue();
			if (value==null) {
				// Delete the entry
				entries.removeElementAt(i);
				indexByKey.remove(lowerKey);
				// Shift the indices of all later entries
				Enumeration<String> enumeration = TextUtil.keys(indexByKey);
				while (enumeration.hasMoreElements()) {
					String tmpKey = enumeration.nextElement();
					int index = indexByKey.get(tmpKey).intValue();
					if (index>i)
						indexByKey.put(tmpKey, index-1);
				}
			} else {
				// An existing entry is updated in place, keeping its position and its original key
				// spelling.
				e = entries.get(i);
			}
		}
		if (value!=null)
			e.value = value;
	}

	/**
	 * Adds a comment to this property list.
	 *
	 * @param comment       The comment text.
	 */
	public void addComment(String comment) {
		if (comment==null)
			return;
		// Comments are written with a leading "; " so parseLine reads them back as comments.
		comment = "; " + comment;
		PropertyEntry e = new PropertyEntry();
		e.type = 1;
		e.value = comment;
		entries.add(e);
	}

	/**
	 * Serializes this PropertyList to a String.
	 *
	 * @return  The string form of this PropertyList.
	 */
	public String toText() {
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isNullOrEmpty(this.name)) {
			sb.append("[").append(this.name).append("]");
			sb.append(TextUtil.NEWLINE);
		}
		PropertyEntry e = null;
		for (int i=0; i<entries.size(); i++) {
			e = entries.get(i);
			switch (e.type) {
				case 0:
					// A key with a null value is written alone, with no "=", and an empty value is
					// written as "key =", so both shapes survive a round trip through parseLine.
					sb.append(PropertyEscaper.escape(e.key));
					if (e.value != null) {
						sb.append(" ").append('=');
						if (e.value.length() > 0) {
							sb.append(" ").append(PropertyEscaper.escape(e.value));
						}
					}
					break;
				default:
					sb.append(e.value);
					break;
			}
			sb.append(TextUtil.NEWLINE);
		}
		// e is the last entry written; a blank line is added only when the list does not already
		// end in one, and nothing is added for an empty list.
		if (e!=null && e.type!=2)
			sb.append(TextUtil.NEWLINE); // Blank line between property lists
		return( sb.toString() );
	}

	/**
	 * Parses a line of text, interpreting it as either a name-value pair
	 * (in the form "name:value" or "name=value"), a comment (in the form
	 * "#comment" or ";comment"), or a blank line.
	 *
	 * @param line  A line of text to parse and interpret.
	 */
	public void parseLine(String line) {
		// A blank or whitespace-only line becomes a type 2 entry and never reaches charAt(0)
		// below, which would fail on an empty string.
		String trimmed = StringUtils.trim(line);
		PropertyEntry e = new PropertyEntry();
		if (StringUtils.isNullOrEmpty(trimmed)) {
			e.type = 2;
			e.value = trimmed;
		} else if (trimmed.startsWith(";") || trimmed.startsWith("#")) {
			// A Comment line
			e.type = 1;
			e.value = trimmed;
		} else {
			e.type = 0;
			
			// Parse out key = value for this line.
			boolean quoted = false;
			if (trimmed.startsWith("\"") || trimmed.startsWith("'"))
				quoted = true;
			// quoteChar is read even when the line is unquoted; it is only compared while quoted
			// is true.
			char quoteChar = trimmed.charAt(0);
			int i=(quoted?1:0);
			for ( ; i<trimmed.length(); i++) {
				char ch = trimmed.charAt(i);
				// A backslash skips the next character, so an escaped '=' or ':' does not end the
				// key; a backslash as the last character is kept as is.
				if (ch=='\\' && i<trimmed.length()-1) {
					// Special character follows;  escaped
					i++;
					continue;
				}
				if (quoted && ch==quoteChar) {
					// Closing quote
					quoted = false;
					continue;
				}
				if (quoted)
					continue;
				// The first unquoted, unescaped '=' or ':' ends the key; a quoted key such as
				// "a=b" = c keeps its '=' inside the key.
				if (ch=='=' || ch==':') {
					break;
				}
			}
			// The separator's index, or the line length if there is none
			int sepIndex = i;
			e.key = PropertyEscaper.unescape(StringUtils.trim(trimmed.substring(0, sepIndex)));
			// With no separator the value stays null, which toText writes back as a bare key.
			if (sepIndex<trimmed.length())
				e.value = PropertyEscaper.unescape(StringUtils.trim(trimmed.substring(sepIndex+1)));
			// A later duplicate key, compared without case, points the map at the newer entry; the
			// older entry stays in the list and is still written out.
			indexByKey.put(e.key.toLowerCase(), entries.size());
		}
		entries.add(e);
	}

}
