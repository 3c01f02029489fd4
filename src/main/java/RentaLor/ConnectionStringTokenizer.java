/*
 * Reads a connection string one key/value pair at a time, keeping a cursor between calls to
 * nextPair. Each call runs a character state machine: leading separators and whitespace are
 * skipped, and the key runs up to '='. The value is plain text, a single- or double-quoted run,
 * or, with braces enabled, a braced run, where a doubled closing character stands for itself. A
 * second switch after the loop decides from the final state whether the pair is complete,
 * key-only, absent or malformed, raising syntax errors through ErrorFactory with the cursor index.
 * The options are read on every call, so set them before the first nextPair.
 */
package RentaLor;

public class ConnectionStringTokenizer
{
    /**
     * Sets whether braces should be treated as quoting characters within
     * values. When false (default), '{' and '}' are treated the same as any
     * other characters.
     *
     * @param flag
     *            new value
     */
    public void setAllowBraces(boolean flag)
    {
        // Checked only when a value begins, so a brace inside a plain value such as a=x{y stays
        // ordinary text even when this is true.
        this.allowBraces = flag;
    }

    
	/**
	 * Constructs a new connection-string parser. The cursor is set to the first
	 * character of the connection string.
	 * 
	 * @param connectionString
	 *            connection string to parse
	 */
	public ConnectionStringTokenizer(String connectionString) throws Exception
	{
		// Rejecting null here lets nextPair use the string without checks; an empty string is
		// accepted and its first nextPair returns null.
		if (connectionString == null)
		{
			throw ErrorFactory
					.create("ConnectionStringException",
							"The connection string is invalid.",
							new Object[0]);
			
		}

		this.connectionString = connectionString;
		this.position = 0;
		// One buffer is reused for every key and value; nextPair clears it at the start of each
		// pair and again between key and value.
		this.buffer = new StringBuffer();
	}

	/**
	 * Sets whether this parser tolerates key-only name/value pairs in the
	 * connection string. When set to <code>true</code>, the parser will stop
	 * at the key as soon as the separator character is encountered and returns
	 * a <code>null</code> value in the
	 * <code>NameValuePair</code> instance. The default value is <code>false</code>.
	 * 
	 * @param keyOnly
	 *            an indication whether to allow key-only name/value pairs in
	 *            the connection string
	 */
	public void setAllowKeyOnly(boolean keyOnly)
	{
		this.allowKeyOnly = keyOnly;
	}

	/**
	 * Sets the separator character to use for parsing. The default separator is
	 * the semicolon character (<code>;</code>).
	 * 
	 * @param separator
	 *            new separator character
	 */
	public void setSeparator(char separator)
	{
		// The separator ends plain values and key-only keys and is skipped before keys; isValidKey
		// also rejects a key whose first character equals it.
		this.separator = separator;
	}

	/**
	 * Returns the next name/value pair in the connection string.
	 * 
	 * @return name/value pair, or <code>null</code> at the end of the string
	 */
	public NameValuePair nextPair() throws Exception
	{
		// The cursor sits just past the previous pair's separator, so reaching the end means no
		// pairs remain.
		if (this.position >= this.connectionString.length())
		{
			return null;
		}

		NameValuePair pair = new NameValuePair();
		buffer.setLength(0);

		int state = STATE_START;
		int length = this.connectionString.length();
		// Holds the last character read once the loop ends, which decides whether the cursor must
		// still step over a separator.
		char character = 0;

		while (this.position < length)
		{
			character = this.connectionString.charAt(this.position);

			switch (state)
			{
				case STATE_START:
				{
					// Separators and whitespace before a key are skipped, so ' ;; a=1' yields the
					// pair a=1 with nothing for the empty segments.
					if ((this.separator == character)
							|| Character.isWhitespace(character))
					{
						break;
					}
					else if (character == '\0')
					{
						// A NUL before any key switches to trailing mode, where only further NULs
						// and whitespace are allowed.
						state = STATE_TRAILING;
						break;
					}
					else if ('=' == character)
					{
						// An '=' with no key text goes straight to the key-end state with an empty
						// buffer, so input such as '=x' meets the key checks below with an empty
						// raw key.
						state = STATE_KEY_END;
					}
					else
					{
						state = STATE_KEY;
						buffer.append(character);
					}
					break;
				}

				case STATE_KEY:
				{
					if ('=' == character)
					{
						state = STATE_KEY_END;
					}
					else if (this.allowKeyOnly && (this.separator == character))
					{
						// The key is stored now; the separator that caused this is then seen by
						// the after-switch branch, which ends the loop on it.
						state = STATE_KEY_ONLY_END;

						pair.rawKey = trimTrailing(buffer);
						pair.key = StringUtils.normalizeKey(pair.rawKey);
					}
					else
					{
						buffer.append(character);
					}
					break;
				}

				case STATE_KEY_END:
				{
					if ('=' == character)
					{
						// A doubled '=' is an escaped equals sign inside the key: 'a==b=1' reads
						// key 'a=b' with value '1'.
						state = STATE_KEY;
						buffer.append('=');
					}
					else
					{
						// Only trailing whitespace needs trimming, since leading whitespace was
						// skipped in the start state; 'name =x' yields raw key 'name'.
						pair.rawKey = trimTrailing(buffer);
						pair.key = StringUtils.normalizeKey(pair.rawKey);
						if (pair.key == null || pair.key.length() == 0)
						{
							throw ErrorFactory
									.create("ConnectionStringException",
											"Invalid connection string syntax at index [{0}]",
											new Object[] { Integer.valueOf(position) });
						}

						if (!isValidKey(pair.key, this.separator))
						{
							throw ErrorFactory
									.create("ConnectionStringException",
											"Invalid connection string key name [{0}]",
											new Object[] { pair.key });
						}

						buffer.setLength(0);

						// the current character is handled as the first value character below
						state = STATE_VALUE_START;
					}
					break;
				}

				case STATE_VALUE_START:
				case STATE_VALUE_PLAIN:
				case STATE_AFTER_VALUE:
				{
					// handled after the switch
					break;
				}

				case STATE_VALUE_DOUBLE_QUOTED:
				{
					if ('"' == character)
					{
						// A quote either closes the value or, if the next character is also a
						// quote, stands for one literal quote; the next state decides which.
						state = STATE_VALUE_DOUBLE_QUOTE_END;
					}
					else if ('\0' == character)
					{
						throw ErrorFactory
								.create("ConnectionStringException",
										"Invalid connection string syntax at index [{0}]",
										new Object[] { Integer.valueOf(position) });
					}
					else
					{
						buffer.append(character);
					}
					break;
				}

				case STATE_VALUE_DOUBLE_QUOTE_END:
				{
					// Two quotes in a row inside a double-quoted value yield one: a="x""y" gives
					// the value x"y.
					if ('"' == character)
					{
						state = STATE_VALUE_DOUBLE_QUOTED;
						buffer.append(character);
					}
					else
					{
						// Any other character confirms the closing quote; the value keeps its
						// inner whitespace, and the after-switch branch then checks this
						// character.
						pair.value = extractToken(buffer, false);

						state = STATE_AFTER_VALUE;
					}
					break;
				}

				case STATE_VALUE_SINGLE_QUOTED:
				{
					if ('\'' == character)
					{
						state = STATE_VALUE_SINGLE_QUOTE_END;
					}
					else if ('\0' == character)
					{
						throw ErrorFactory
								.create("ConnectionStringException",
										"Invalid connection string syntax at index [{0}]",
										new Object[] { Integer.valueOf(position) });
					}
					else
					{
						buffer.append(character);
					}
					break;
				}

				case STATE_VALUE_SINGLE_QUOTE_END:
				{
					// Same doubling rule as for double quotes: a='it''s' gives it's.
					if ('\'' == character)
					{
						state = STATE_VALUE_SINGLE_QUOTED;
						buffer.append(character);
					}
					else
					{
						pair.value = extractToken(buffer, false);

						state = STATE_AFTER_VALUE;
					}
					break;
				}

				case STATE_TRAILING:
				{
					// After a NUL only NULs and whitespace may follow; anything else is a syntax
					// error at that index.
					if (character == '\0' || Character.isWhitespace(character))
					{
						break;
					}

					throw ErrorFactory
							.create("ConnectionStringException",
									"Invalid connection string syntax at index [{0}]",
									new Object[] { Integer.valueOf(position) });
				}

				case STATE_BRACED:
				{
					// Inside braces, separators and quotes are plain text; only '}' can end the
					// value, and a doubled '}}' stands for one '}'.
					if ('}' == character)
					{
						state = STATE_BRACE_END;
					}
					else if ('\0' == character)
					{
						throw ErrorFactory
								.create("ConnectionStringException",
										"Invalid connection string syntax at index [{0}]",
										new Object[] { Integer.valueOf(position) });
					}
					else
					{
						buffer.append(character);
					}
					break;
				}

				case STATE_BRACE_END:
				{
					if ('}' == character)
					{
						state = STATE_BRACED;
						buffer.append(character);
					}
					else
					{
						pair.value = extractToken(buffer, false);

						state = STATE_AFTER_VALUE;
					}
					break;
				}

				case STATE_BRACE_ESCAPE:
				{
					// Reached when a value starts with a lone '}': a second '}' switches to braced
					// mode without storing anything, while any other character keeps the '}' and
					// continues as a plain value, so a=}x gives }x.
					if ('}' == character)
					{
						state = STATE_BRACED;
					}
					else
					{
						buffer.append('}');

						state = STATE_VALUE_PLAIN;
					}
					break;
				}

				default:
				{
					throw ErrorFactory
							.create("ConnectionStringException",
									"Invalid connection string syntax at index [{0}]",
									new Object[] { Integer.valueOf(position) });
				}
			}

			// Some states are finished here because the character that changed state is also the
			// first character of the value or the one right after it.
			if (state == STATE_VALUE_PLAIN)
			{
				if (this.separator == character)
				{
					// The loop stops on the separator without advancing, so the cursor is stepped
					// over it after the final switch.
					break;
				}
				buffer.append(character);
			}
			else if (state == STATE_VALUE_START)
			{
				// Opening quote and brace characters are not stored; whitespace is not special
				// here, so 'a= x' starts a plain value ' x' that is trimmed later.
				if ('\'' == character)
				{
					state = STATE_VALUE_SINGLE_QUOTED;
				}
				else if ('"' == character)
				{
					state = STATE_VALUE_DOUBLE_QUOTED;
				}
				else if (this.allowBraces && '{' == character)
				{
					state = STATE_BRACED;
				}
				else if (this.allowBraces && '}' == character)
				{
					state = STATE_BRACE_ESCAPE;
				}
				else if ((this.separator == character)
						|| (character == '\0'))
				{
					// A separator or NUL right after '=' leaves the value empty; the loop ends in
					// the value-start state and no value is assigned.
					break;
				}
				else
				{
					state = STATE_VALUE_PLAIN;
					buffer.append(character);
				}
			}
			else if ((state == STATE_AFTER_VALUE || state == STATE_KEY_ONLY_END)
					&& !Character.isWhitespace(character))
			{
				// After a quoted or braced value, or a key-only key, whitespace is skipped and
				// only a separator or NUL may follow: a='x'y fails at the index of y.
				if (this.separator == character)
				{
					break;
				}
				else if (character != '\0')
				{
					throw ErrorFactory
							.create("ConnectionStringException",
									"Invalid connection string syntax at index [{0}]",
									new Object[] { Integer.valueOf(position) });
				}
				state = STATE_TRAILING;
			}

			++this.position;
		}

		switch (state)
		{
			case STATE_START:
			case STATE_VALUE_START:
			case STATE_TRAILING:
			{
				// Only separators or whitespace were left: the end of the string, not a pair.
				if (pair.key == null)
				{
					return null;
				}
				// A key was read: from the value-start state this is an empty value such as 'a=;',
				// and from trailing mode the value stored earlier is kept.
				break;
			}

			case STATE_KEY:
			{
				// A key with no '=' at the end of the string, as in 'a=1;flag', is accepted only
				// when key-only pairs are allowed.
				if (this.allowKeyOnly)
				{
					pair.rawKey = trimTrailing(buffer);
					pair.key = StringUtils.normalizeKey(pair.rawKey);
					pair.value = null;
				}
				else
				{
					throw ErrorFactory
							.create("ConnectionStringException",
									"Invalid connection string syntax at index [{0}]",
									new Object[] { Integer.valueOf(position) });
				}
				break;
			}

			case STATE_KEY_END:
			{
				// Text ending right after '=', as in 'a=', gives the key with no value assigned,
				// provided the normalized key is not empty.
				pair.rawKey = trimTrailing(buffer);
				pair.key = StringUtils.normalizeKey(pair.rawKey);
				if (pair.key != null && pair.key.length() > 0)
				{
					break;
				}
				else
				{
					throw ErrorFactory
							.create("ConnectionStringException",
									"Invalid connection string syntax at index [{0}]",
									new Object[] { Integer.valueOf(position) });
				}
			}

			case STATE_VALUE_DOUBLE_QUOTE_END:
			case STATE_VALUE_SINGLE_QUOTE_END:
			case STATE_AFTER_VALUE:
			case STATE_BRACE_END:
			{
				pair.value = extractToken(buffer, false);
				break;
			}

			case STATE_VALUE_PLAIN:
			{
				// Plain values lose leading and trailing whitespace; a trailing quote is then
				// rejected, which catches a= 'x', where the space before the quote made the value
				// plain.
				pair.value = extractToken(buffer, true);
				if (pair.value.length() > 0)
				{
					char last = pair.value.charAt(pair.value.length() - 1);
					if ('\'' == last || '"' == last)
					{
						throw ErrorFactory
								.create("ConnectionStringException",
										"Invalid connection string syntax at index [{0}]",
										new Object[] { Integer.valueOf(position) });
					}
				}
				break;
			}

			case STATE_KEY_ONLY_END:
			{
				pair.value = null;
				break;
			}

			case STATE_VALUE_DOUBLE_QUOTED:
			case STATE_VALUE_SINGLE_QUOTED:
			case STATE_BRACED:
			{
				// The string ended inside quotes or braces, as in a='x.
				throw ErrorFactory
						.create("ConnectionStringException",
								"Invalid connection string syntax at index [{0}]",
								new Object[] { Integer.valueOf(position) });
			}

			default:
			{
				// Also reached when the string ends right after a value-leading '}', since that
				// escape state has no case above.
				throw ErrorFactory
						.create("ConnectionStringException",
								"Invalid connection string syntax at index [{0}]",
								new Object[] { Integer.valueOf(position) });
			}
		}

		// Steps over the separator that stopped the loop so the next call starts on the following
		// pair; at the end of the string the cursor already equals the length.
		if ((this.separator == character)
				&& (this.position < this.connectionString.length()))
		{
			++this.position;
		}

		return pair;
	}

	/**
	 * Strips only trailing whitespace, leaving inner spaces of keys like 'user name' intact.
	 */
	private static String trimTrailing(StringBuffer buffer)
	{
		int end = buffer.length();
		while (0 < end && Character.isWhitespace(buffer.charAt(end - 1)))
		{
			--end;
		}
		return buffer.substring(0, end);
	}

	/**
	 * Trims both sides only when trim is true; plain values pass true, so 'a=  b  ' gives 'b',
	 * while quoted and braced values keep their spaces.
	 */
	private static String extractToken(StringBuffer buffer, boolean trim)
	{
		int begin = 0;
		int end = buffer.length();
		if (trim)
		{
			while (begin < end && Character.isWhitespace(buffer.charAt(begin)))
			{
				++begin;
			}

			while (begin < end && Character.isWhitespace(buffer.charAt(end - 1)))
			{
				--end;
			}
		}
		return buffer.substring(begin, end);
	}

	/**
	 * Accepts a non-empty key that does not begin with the separator or whitespace and has no NUL
	 * character anywhere.
	 */
	private static boolean isValidKey(String key, char separator)
	{
		return ((key != null)
				&& (0 < key.length())
				&& (separator != key.charAt(0))
				&& (!Character.isWhitespace(key.charAt(0))) && (-1 == key
				.indexOf(0)));
	}

	
	private String connectionString;
	/**
	 * Index of the next unread character, advanced across calls; only a new tokenizer starts again
	 * at zero.
	 */
	private int position;
	private StringBuffer buffer;
	private boolean allowKeyOnly = false;
	private char separator = ';';
	private boolean allowBraces = false;
	
    private static final int STATE_START = 1;
    private static final int STATE_KEY = 2;
    private static final int STATE_KEY_END = 3;
    private static final int STATE_VALUE_START = 4;
    private static final int STATE_VALUE_PLAIN = 5;
    private static final int STATE_VALUE_DOUBLE_QUOTED = 6;
    private static final int STATE_VALUE_DOUBLE_QUOTE_END = 7;
    private static final int STATE_VALUE_SINGLE_QUOTED = 8;
    private static final int STATE_VALUE_SINGLE_QUOTE_END = 9;
    private static final int STATE_AFTER_VALUE = 10;
    private static final int STATE_TRAILING = 11;
    private static final int STATE_KEY_ONLY_END = 12;
    private static final int STATE_BRACED = 13;
    private static final int STATE_BRACE_END = 14;
    private static final int STATE_BRACE_ESCAPE = 15;
}
