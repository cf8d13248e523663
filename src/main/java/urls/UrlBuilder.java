package urls;

import android.content.Context;

import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.HTTPProtocol;

/**
 * Builds the URLs of the sync servlet from the system parameters: server n (1 to 3) is url n, port
 * n and complement n, so a sync request is "http://host:port/complement/service?header
 * parameters&pacote=n".
 */
public class UrlBuilder {

    private final SystemParameters systemParameters;

    public UrlBuilder(Context context) {
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
    }

    /**
     * Base URL of server 1, 2 or 3, with its protocol, port and complement.
     */
    public String getUrl(int urlIndex) {
        String host;
        int port;
        String complement;
        switch (urlIndex) {
            case 2:
                host = systemParameters.getUrl2();
                port = systemParameters.getPort2();
                complement = systemParameters.getComplement2();
                break;
            case 3:
                host = systemParameters.getUrl3();
                port = systemParameters.getPort3();
                complement = systemParameters.getComplement3();
                break;
            default:
                host = systemParameters.getUrl1();
                port = systemParameters.getPort1();
                complement = systemParameters.getComplement1();
                break;
        }
        return new HTTPProtocol(host, systemParameters.isSecureConnection()).getCompleteURLWithProtocol(port, complement);
    }

    /**
     * URL of a sync request to the current server: the service code is the last path segment.
     */
    public String buildUrl(int packageNumber, int serviceCode, SyncHeader syncHeader) {
        return getUrl(getCurrentUrlIndex()) + "/" + serviceCode + buildUrlParameters(syncHeader, packageNumber, false);
    }

    /**
     * Query string of a sync request: the header's parameters and the number of the package asked
     * for, from 1.
     */
    public String buildUrlParameters(SyncHeader syncHeader, int packageNumber, boolean forSyncCompaction) {
        return "?" + syncHeader.toUrlParametersString(forSyncCompaction) + "&pacote=" + packageNumber;
    }

    /**
     * The current server when it is set and has a URL; else server 1.
     */
    private int getCurrentUrlIndex() {
        int index = systemParameters.getCurrentUrlIndex();
        if (index == 2 && !isEmpty(systemParameters.getUrl2())) {
            return 2;
        }
        if (index == 3 && !isEmpty(systemParameters.getUrl3())) {
            return 3;
        }
        return 1;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
