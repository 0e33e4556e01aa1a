package dw.order;

/**
 * Thrown when a basket for editing an order can't be created: carries the message and code of
 * the failed validation.
 */
public class CreateBasketFromOrderException extends Exception
{
    private final String code;

    public CreateBasketFromOrderException(String message, String code)
    {
        super(message);
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
