/*
 * Implements a string formatter that returns, as text, the zero-based position of a substring in
 * the entity value, or -1 when it is absent. getDescription builds the help markup, and execute
 * does the search.
 */
package RentaLor;

public class IndexOfFunction extends FormatterBase implements Formatter
{
    @Override
    public String getDescription()
    {
        StringBuilder value = new StringBuilder();

        value.append("<rsb:info title='[rss:attr | ").append(StringUtils.functionName(this)).append("(substring[, integer_startindex]) ]' desc='Returns the lowest zero-based index at which the substring is found in the attribute value.'>");
        value.append("<ns prefix=String         name=http://www.formatters.example/formatters/string />");
        value.append("<input name='substring' desc='The string to search for in the attribute value.' required='true' />");
        value.append("<input name='startindex' desc='The optional index at which to start the search.' default='0' />");
        value.append("<output desc='The index at which the substring is found.  If the substring is not found, -1 is returned.'/>");
        value.append("</rsb:info>");

        return value.toString();
    }

    @Override
    public String execute(String entity, String[] args) throws ConnectionException
    {
        // args[0] is the substring to find and args[1] the optional start index.
        if (args.length < 1)
            throw new ConnectionException(StringUtils.functionName(this), "You must set at least one parameter.");

        // Normalize the starting index, using default of 0 if not specified.
        int startIndex = 0;
        if (args.length > 1)
            startIndex = StringUtils.toInt(args[1], 0);

        // Clamps the start to 0..length-1. For example, entity "abcabc" with start 10 becomes 5
        // and finds "c" at 5. An empty entity gives max -1, which the outer Math.max lifts back to
        // 0.
        int max = entity.length() - 1;
        startIndex = Math.max(Math.min(startIndex, max), 0);

        // Find the index of the substring (after the lower index).
        int index = entity.indexOf(args[0], startIndex);

        // Return the 'IndexOf' value as a string.
        return StringUtils.valueOf(index);
    }
}
