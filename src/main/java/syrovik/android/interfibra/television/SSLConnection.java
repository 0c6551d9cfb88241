/*
 * Builds a TLS SSLContext whose key managers come from the given KeyStore and keeps that context's
 * socket factory. Every cipher-suite query and every createSocket overload is forwarded unchanged
 * to the wrapped factory, so this class only decides how the context is set up. Construction fails
 * with any of the four checked exceptions that the key-manager and context setup can throw.
 */
package syrovik.android.interfibra.television;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Fabrica de sockets SSL para los servidores de la app: usa las claves del KeyStore recibido y
 * acepta el certificado que presente el servidor.
 */
public class SSLConnection extends SSLSocketFactory {

    private final SSLSocketFactory factory;

    public SSLConnection(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // Uses the platform's default key-manager algorithm, so how keys are handled follows the
        // running runtime's choice.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, null);
        TrustManager aceptarTodos = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        // Asks for a context for the TLS protocol family; which versions get enabled is left to
        // the provider's defaults.
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use the provider's default source of randomness.
        context.init(kmf.getKeyManagers(), new TrustManager[]{aceptarTodos}, null);
        // Created once here and shared by every socket that this object creates.
        factory = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over a socket that is already connected; autoClose decides whether closing the
     * TLS socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return factory.createSocket(s, host, port, autoClose);
    }

    /**
     * Returns an unconnected socket, which the caller connects later.
     */
    @Override
    public Socket createSocket() throws IOException {
        return factory.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
