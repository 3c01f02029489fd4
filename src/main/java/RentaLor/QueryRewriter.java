/*
 * Rewrites parsed query expressions while the base visitor walks them: scalar function calls
 * written with an 'fn ' prefix lose the prefix, a few names and the TIMESTAMPADD/TIMESTAMPDIFF
 * time units are mapped to server-side forms, and comparisons are rewritten around date literals.
 * For comparisons, an optional config-gated step first unwraps a CAST on the left side and turns
 * literals with a fixed date prefix into time casts. Then each operand that DateLiteralResolver
 * resolves to a start and end bound is replaced by one of those bounds, equality becoming a range
 * test. Each override hands its result back to the base class, and setConfig must be called before
 * rewriting.
 */
package RentaLor;

/**
 * Expression visitor that rewrites escaped scalar function calls and
 * comparisons against date literals.
 */
public class QueryRewriter extends ExpressionVisitor
{
    /**
     * Read by both overrides and passed to DateLiteralResolver; rewriteFunctionCall reads it
     * without a null check, while rewriteCriteria tolerates null and then skips the flag-gated
     * step.
     */
    protected ConfigSource config;

    
    public void setConfig(ConfigSource config)
    {
        this.config = config;
    }

    @Override
    protected SqlExpression rewriteFunctionCall(SqlExpression expression)
        throws Exception
    {
        // Falls through to the base class untouched when scalar-function rewriting is turned off,
        // the flag defaulting to on, or when the expression is not a scalar FunctionCall.
        if (!config.getFlag(FeatureFlag.AllowScalarFunctions, true) ||
            !(expression instanceof FunctionCall && ((FunctionCall) expression).isScalar()))
        {
            return super.rewriteFunctionCall(expression);
        }

        // map "fn "-escaped scalar function names to their server-side equivalents
        String name = expression.getName();
        String newName = "";
        ArgumentList args = ((FunctionCall) expression).getArguments();

        // The prefix is removed for every escaped name, so 'fn ucase' becomes UPPER and 'fn ABS'
        // becomes ABS; only the four names below are renamed.
        if (name.startsWith("fn "))
        {
            newName = name.substring("fn ".length(), name.length());

            if (StringUtils.equalsIgnoreCase("UCASE", newName))
            {
                newName = "UPPER";
            }
            else if (StringUtils.equalsIgnoreCase("LCASE", newName))
            {
                newName = "LOWER";
            }
            else if (StringUtils.equalsIgnoreCase("TIMESTAMPADD", newName))
            {
                newName = "DATEADD";
                // The unit argument is replaced inside args before the new call is built, so the
                // rebuilt call carries the converted unit.
                normalizeTimestampUnit(args);
            }
            else if (StringUtils.equalsIgnoreCase("TIMESTAMPDIFF", newName))
            {
                newName = "DATEDIFF";
                normalizeTimestampUnit(args);
            }
        }


        // Names without the prefix, or the bare prefix 'fn ', leave newName empty and the original
        // expression goes on unchanged.
        if (!StringUtils.isBlank(newName))
        {
            // The rebuilt call keeps the original type, argument list and flag; only the name
            // changes.
            expression = new FunctionCall(newName, expression.getType(), args, ((FunctionCall) expression).getFlag());
        }

        return super.rewriteFunctionCall(expression);
    }

    @Override
    protected Criteria rewriteCriteria(Criteria criteria)
        throws Exception
    {
        if (criteria instanceof Comparison)
        {
            if (config != null && config.getFlag("EnablePowerBICriteriaModifier", false))
            {
                // The CAST unwrapping runs first so that the date-bound rewrite below sees the
                // already rewritten comparison.
                criteria = unwrapTimeCast((Comparison)criteria);
            }
            criteria = rewriteDateComparison((Comparison)criteria);
        }

        // The result may now be a compound AND criteria from an equality rewrite, and it is still
        // passed to the base class.
        return super.rewriteCriteria(criteria);
    }

    /**
     * Rewrites comparisons whose operands the date literal resolver turns into
     * bounds, replacing those operands by the matching bound literals.
     *
     * @param comparison comparison expression to be modified.
     *
     * @return the rewritten criteria, or the given comparison if nothing was rewritten.
     */
    protected Criteria rewriteDateComparison(Comparison comparison)
        throws Exception
    {
        // Only the strict less-than, greater-than and equality operators are rewritten; any other
        // operator, or a comparison where no FunctionCall operand resolves to bounds, returns the
        // comparison unchanged.
        ComparisonOperator operator = comparison.getOperator();
        Operand left = comparison.getLeft();
        Operand right = comparison.getRight();
        Literal leftLiteral = null;
        Literal rightLiteral = null;
        boolean isLargeLeft = false;
        boolean isLargeRight = false;

        Criteria newCriteria = null;

        // For less-than, a resolved left operand is replaced by its start bound and a resolved
        // right operand by its end bound.
        if (operator == ComparisonOperator.SMALLER)
        {
            if (left instanceof FunctionCall)
            {
                DateBounds bounds = DateLiteralResolver.resolve((FunctionCall) left, this.config);
                if (bounds != null)
                {
                    leftLiteral = bounds.getStart();
                    isLargeLeft = true;
                }
            }
            if (right instanceof FunctionCall)
            {
                DateBounds bounds = DateLiteralResolver.resolve((FunctionCall) right, this.config);
                if (bounds != null)
                {
                    rightLiteral = bounds.getEnd();
                    isLargeRight = true;
                }
            }

            // left operand is large datetime constant, right operand is normal one
            if (isLargeLeft && !isLargeRight)
            {
                // With S the start bound of the left operand, 'L < x' becomes 'S <= x'.
                newCriteria = new Comparison(leftLiteral,
                        ComparisonOperator.SMALLER_EQUAL,
                        comparison.getCollation(),
                        right,
                        comparison.getLocale());

            }

            // left operand is normal datetime constant, right operand is large one
            else if (!isLargeLeft && isLargeRight)
            {
                // With E the end bound of the right operand, 'x < R' becomes 'x < E', keeping the
                // strict operator.
                newCriteria = new Comparison(left,
                        operator,
                        comparison.getCollation(),
                        rightLiteral,
                        comparison.getLocale());
            }

            // both operands are large
            else if (isLargeLeft && isLargeRight)
            {
                newCriteria = new Comparison(leftLiteral,
                        ComparisonOperator.SMALLER_EQUAL,
                        comparison.getCollation(),
                        rightLiteral,
                        comparison.getLocale());
            }
        }

        // greater-than operator
        else if (operator == ComparisonOperator.BIGGER)
        {
            // Greater-than mirrors less-than: a resolved left operand gives its end bound and a
            // resolved right operand its start bound.
            if (left instanceof FunctionCall)
            {
                DateBounds bounds = DateLiteralResolver.resolve((FunctionCall) left, this.config);
                if (bounds != null)
                {
                    leftLiteral = bounds.getEnd();
                    isLargeLeft = true;
                }
            }
            if (right instanceof FunctionCall)
            {
                DateBounds bounds = DateLiteralResolver.resolve((FunctionCall) right, this.config);
                if (bounds != null)
                {
                    rightLiteral = bounds.getStart();
                    isLargeRight = true;
                }
            }

            // left operand is large datetime constant, right operand is normal one
            if (isLargeLeft && !isLargeRight)
            {
                // 'L > x' becomes 'E > x', with E the end bound of the left operand.
                newCriteria = new Comparison(leftLiteral,
                        operator,
                        comparison.getCollation(),
                        right,
                        comparison.getLocale());
            }

            // left operand is normal datetime constant, right operand is large one
            else if (!isLargeLeft && isLargeRight)
            {
                // 'x > R' becomes 'x >= S', with S the start bound of the right operand.
                newCriteria = new Comparison(left,
                        ComparisonOperator.BIGGER_EQUAL,
                        comparison.getCollation(),
                        rightLiteral,
                        comparison.getLocale());
            }

            // both operands are large
            else if (isLargeLeft && isLargeRight)
            {
                newCriteria = new Comparison(leftLiteral,
                        ComparisonOperator.BIGGER_EQUAL,
                        comparison.getCollation(),
                        rightLiteral,
                        comparison.getLocale());
            }
        }

        // equal operator
        else if (operator == ComparisonOperator.EQUAL)
        {
            // For equality the resolved operand supplies both bounds, so leftLiteral and
            // rightLiteral hold start and end rather than the two sides.
            if (left instanceof FunctionCall)
            {
                DateBounds bounds = DateLiteralResolver.resolve((FunctionCall) left, this.config);
                if (bounds != null)
                {
                    leftLiteral = bounds.getStart();
                    rightLiteral = bounds.getEnd();
                    isLargeLeft = true;
                }
            }
            if (right instanceof FunctionCall)
            {
                DateBounds bounds = DateLiteralResolver.resolve((FunctionCall) right, this.config);
                if (bounds != null)
                {
                    leftLiteral = bounds.getStart();
                    rightLiteral = bounds.getEnd();
                    isLargeRight = true;
                }
            }

            // left operand is large datetime constant, right operand is normal one
            if (isLargeLeft && !isLargeRight)
            {
                // With bounds S and E, 'L = x' becomes 'x >= S AND x < E', testing the other
                // operand against the range.
                Comparison fromStart = new Comparison(right,
                        ComparisonOperator.BIGGER_EQUAL,
                        comparison.getCollation(),
                        leftLiteral,
                        comparison.getLocale());

                Comparison beforeEnd = new Comparison(right,
                        ComparisonOperator.SMALLER,
                        comparison.getCollation(),
                        rightLiteral,
                        comparison.getLocale());

                newCriteria = new CompoundCriteria(fromStart, LogicalOperator.And, beforeEnd);
            }

            // left operand is normal datetime constant, right operand is large one
            else if (!isLargeLeft && isLargeRight)
            {
                Comparison fromStart = new Comparison(left,
                        ComparisonOperator.BIGGER_EQUAL,
                        comparison.getCollation(),
                        leftLiteral,
                        comparison.getLocale());

                Comparison beforeEnd = new Comparison(left,
                        ComparisonOperator.SMALLER,
                        comparison.getCollation(),
                        rightLiteral,
                        comparison.getLocale());

                newCriteria = new CompoundCriteria(fromStart, LogicalOperator.And, beforeEnd);
            }

            // both operands are large
            else if (isLargeLeft && isLargeRight)
            {
                // Two resolved operands cannot be turned into one range test, so equality between
                // them raises an exception.
                throw new Exception(Messages.getMessage("Equals is not supported in date literals."));
            }
        }

        if(newCriteria != null)
        {
            return newCriteria;
        }

        return comparison;
    }

    /**
     * Creates a fresh object of the same runtime class through its no-argument constructor; the
     * config of the given instance is not copied, so setConfig must be called on the result. A
     * null argument yields null.
     */
    public static QueryRewriter newInstanceOf(QueryRewriter instance)
        throws Exception
    {
        if (instance == null)
        {
            return null;
        }

        return (QueryRewriter)instance.getClass().newInstance();
    }

    /**
     * Gated by the criteria-modifier flag in rewriteCriteria: a comparison between CAST(v, ...)
     * and a literal or literal list is rewritten to compare v directly, turning each right-hand
     * literal that starts with '1899-12-30 ' into CAST(rest, 'TIME').
     */
    private static Comparison unwrapTimeCast(Comparison comparison)
        throws Exception
    {
        Operand left = comparison.getLeft();
        Operand right = comparison.getRight();

        if (left instanceof FunctionCall && StringUtils.equalsIgnoreCase("CAST", ((FunctionCall)left).getName()) &&
            (right instanceof Literal || right instanceof ListLiteral))
        {
            FunctionCall castFunc = (FunctionCall)left;
            // At least two CAST arguments are required, and the first entry of the signature
            // resolved for the CAST must equal 93; otherwise the comparison is returned as is.
            if (castFunc.getArguments().size() >= 2 && FunctionSignatureResolver.resolve(castFunc)[0] == 93)
            {
                Operand newLeft = castFunc.getArguments().get(0);
                Operand newRight = null;

                // A single literal without the prefix leaves newRight null, so the comparison is
                // kept unchanged.
                if (right instanceof Literal && ((Literal)right).getValue().startsWith("1899-12-30 "))
                {
                    ArgumentList newRightArgs = new ArgumentList<Operand>();
                    // The prefix is 11 characters long, so '1899-12-30 08:15:00' becomes the
                    // string '08:15:00', cast to TIME.
                    newRightArgs.add(new Literal(DataType.STRING, ((Literal)right).getValue().substring(11)));
                    newRightArgs.add(new Literal(DataType.STRING, "TIME"));

                    newRight = new FunctionCall("CAST", newRightArgs);
                }
                else if (right instanceof ListLiteral)
                {
                    ListLiteral list = ((ListLiteral)right);
                    Operand[] listItems = new Operand[list.getItems().length];
                    for (int i = 0; i < list.getItems().length; i++)
                    {
                        Operand item = list.getItems()[i];
                        if (item instanceof Literal && ((Literal)item).getValue().startsWith("1899-12-30 "))
                        {
                            ArgumentList newRightItemArgs = new ArgumentList<Operand>();
                            newRightItemArgs.add(new Literal(DataType.STRING, ((Literal)item).getValue().substring(11)));
                            newRightItemArgs.add(new Literal(DataType.STRING, "TIME"));

                            listItems[i] = new FunctionCall("CAST", newRightItemArgs);
                        }
                        else
                        {
                            // A list is rewritten only if every item is a prefixed literal; one
                            // other item returns the original comparison.
                            return comparison; 
                        }
                    }

                    // An empty list passes the loop and is rewritten as an empty list with the
                    // CAST unwrapped.
                    newRight = new ListLiteral(listItems);
                }

                if (newRight != null)
                {
                    return new Comparison(
                        newLeft,
                        comparison.getOperator(),
                        comparison.getCollation(),
                        newRight,
                        comparison.getLocale());
                }
            }
        }
        return comparison;
    }

    /**
     * Converts a leading TimeUnitLiteral with an SQL_TSI_ unit name, matched case-insensitively,
     * into a lower-case string literal such as 'day'; a null or empty list, another first
     * argument, or an unknown unit is left as it was.
     */
    private void normalizeTimestampUnit(ArgumentList<Operand> argumentList)
    {
        if(argumentList != null && argumentList.size() > 0 && argumentList.get(0) instanceof TimeUnitLiteral)
        {
            String decodedUnit = ((TimeUnitLiteral)argumentList.get(0)).getUnit();
            String newDateUnit = "";

            if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_FRAC_SECOND"))
            {
                newDateUnit = "millisecond";
            }
            else if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_SECOND"))
            {
                newDateUnit = "second";
            }
            else if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_MINUTE"))
            {
                newDateUnit = "minute";
            }
            else if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_HOUR"))
            {
                newDateUnit = "hour";
            }
            else if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_DAY"))
            {
                newDateUnit = "day";
            }
            else if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_WEEK"))
            {
                newDateUnit = "week";
            }
            else if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_MONTH"))
            {
                newDateUnit = "month";
            }
            else if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_QUARTER"))
            {
                newDateUnit = "quarter";
            }
            else if (StringUtils.equalsIgnoreCase(decodedUnit, "SQL_TSI_YEAR"))
            {
                newDateUnit = "year";
            }

            if (!StringUtils.isBlank(newDateUnit))
            {
                // The list is changed in place, so the caller's args reflect the new unit.
                argumentList.set(0, new Literal(DataType.STRING, newDateUnit));
            }
        }
    }
}
