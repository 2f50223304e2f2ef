import java.util.Random;

/**
 * Stand-in for the game portal's session, a sign-in service that is not part of this code: it only
 * makes a token when it is created, for the more-games link to carry.
 */
public final class Session
{

    private String token;

    public Session()
    {
        token = Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36);
    }

    public String getToken()
    {
        return token;
    }
}
