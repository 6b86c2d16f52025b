/*
 * Public singleton facade that passes requests to NetworkService along with the context given on
 * the first getInstance() call. Contexts passed on later calls are ignored.
 */
package basic.common.network.framwork;

import android.content.Context;

public class NetworkApiService {

    private static NetworkApiService INSTANCE;
    private Context myContext;

    private NetworkApiService(Context context) {
        myContext = context;
    }

    public synchronized static NetworkApiService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NetworkApiService(context);
        }
        return INSTANCE;
    }

    public void queryStarUrl(Listener listener) {
        NetworkService.getInstance(myContext).queryStarUrl(listener);
    }

}
