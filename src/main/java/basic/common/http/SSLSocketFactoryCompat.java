/*
 * Creates TLS sockets through a delegate factory built from the given trust manager. Every
 * createSocket overload calls the delegate and then passes the socket through enableTls, which
 * turns on TLSv1.1 and TLSv1.2 where the socket supports them but has them off. Cipher-suite
 * queries go straight to the delegate.
 */
package basic.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 使用给定证书校验的TLS工厂，为旧系统上的socket打开 TLSv1.1/TLSv1.2
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {

    private static final String[] TLS_V12 = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;

    public SSLSocketFactoryCompat(X509TrustManager tm) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers, so no client certificate is offered; a null random source lets the
        // context use its default.
        context.init(null, new TrustManager[]{tm}, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTls(Socket socket) {
        // Non-SSL sockets are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
            List<String> enabled = new ArrayList<>(Arrays.asList(ssl.getEnabledProtocols()));
            for (String p : TLS_V12) {
                // Only protocols the socket supports are added, because setEnabledProtocols
                // rejects unknown names; entries already enabled are kept and none is added twice.
                // For example, with enabled [TLSv1] and supported [TLSv1, TLSv1.1, TLSv1.2], the
                // result is [TLSv1, TLSv1.1, TLSv1.2].
                if (supported.contains(p) && !enabled.contains(p)) {
                    enabled.add(p);
                }
            }
            ssl.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
