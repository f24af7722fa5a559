/*
 * Checked exception that ResourceFactory throws, wrapping whatever made building a resource fail.
 */
package im.getsocial.sdk.resource;

public class ParsingException extends Exception
{
    private static final long serialVersionUID = 6495098033470132691L;


    public ParsingException (Throwable e)
    {
        super(e);
    }
}
