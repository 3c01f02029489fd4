package RentaLor;

/**
 * Rewrites CURTIME and CURRENT_TIME into a DATE_FORMAT of the current timestamp.
 */
final class CurrentTimeRewriter implements FunctionRewriter
{
    private static final String CURTIME_KEYWORD = "CURTIME";

    private static final String CURRENT_TIME_KEYWORD = "CURRENT_TIME";
    /**
     * Shared argument list: every rewritten call gets CURRENT_TIMESTAMP and the "%H:%i:%s" format,
     * so it is never modified.
     */
    private static final ArgumentList<Operand> dateFormatArguments = new ArgumentList<Operand>();
 
    static
    {
        dateFormatArguments.add(new FunctionCall("CURRENT_TIMESTAMP", new ArgumentList<Operand>()));
        dateFormatArguments.add(new Literal(new TypedValue(DataType.STRING, "%H:%i:%s")));        
    }

    /**
     * Rewrites the current time call as a DATE_FORMAT call.
     */
    @Override
    public Operand rewrite(SqlExpression expr) throws Exception
    {
        FunctionCall functionCall = (FunctionCall)expr;
        // A qualifier on the original call is kept on the DATE_FORMAT call.
        if (functionCall.hasQualifier())
        {
            return new FunctionCall("DATE_FORMAT", functionCall.getQualifier(), dateFormatArguments);
        }
        else
        {
            return new FunctionCall("DATE_FORMAT", dateFormatArguments);
        }
    }

    /**
     * Tests whether the expression is a current time call without arguments.
     *
     * @param expr    Expression to test.
     *
     * @return true if this class can rewrite the expression.
     */
    @Override
    public boolean canRewrite(SqlExpression expr)
    {
        if (!(expr instanceof FunctionCall))
        {
            return false;
        }

        FunctionCall functionCall = (FunctionCall)expr;
        // Only the no-argument form is rewritten; CURRENT_TIME(n) with a precision is left alone.
        return (StringUtils.equalsIgnoreCase(CURTIME_KEYWORD, functionCall.getName()) || StringUtils.equalsIgnoreCase(CURRENT_TIME_KEYWORD, functionCall.getName())) && (0 == functionCall.getArguments().size());
    }
}
