/*
 * Builds Paho connect options for a Connector, with fixed timeouts, MQTT 3.1.1, persistent
 * sessions and no automatic reconnect. When the connector's protocol is ssl and it carries CA
 * certificate text, createSslSocketFactory turns that text into a one-entry keystore and a TLS
 * socket factory that validates the server against that CA alone. If building the factory fails,
 * createConnectOptions returns null instead of options, so callers must check for null.
 */
package app.mqtt;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import app.connector.Connector;

public class MqttOptionsFactory {

    /**
     * Seconds Paho waits for its executor service to terminate on shutdown.
     */
    private static final int TIMEOUT_SECONDS = 30;
    private static final int KEEP_ALIVE_SECONDS = 60;
    private static final int CONNECTION_TIMEOUT_SECONDS = 30;

    public static SSLSocketFactory createSslSocketFactory(String caFileContent) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = new BufferedInputStream(new ByteArrayInputStream(caFileContent.getBytes()));

        Certificate ca;
        try {
            // Only one certificate is read from the text; any further certificates in it are
            // ignored.
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }

        // trust only the supplied CA certificate
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty keystore, which must happen before entries
        // can be set.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is presented; a null SecureRandom selects
        // the default source.
        context.init(null, tmf.getTrustManagers(), null);

        return context.getSocketFactory();
    }

    public static MqttConnectOptions createConnectOptions(Connector connector, String userKey, String topicKey) {
        MqttConnectOptions options = new MqttConnectOptions();

        // A non-clean session keeps the broker's subscriptions and queued messages for this client
        // id across reconnects.
        options.setCleanSession(false);
        // Reconnecting is left to the caller, which learns of a loss through the client's
        // callback.
        options.setAutomaticReconnect(false);

        options.setExecutorServiceTimeout(TIMEOUT_SECONDS);

        options.setUserName(userKey);
        // The topic key doubles as the password; a null topicKey throws NullPointerException here.
        options.setPassword(topicKey.toCharArray());

        options.setConnectionTimeout(CONNECTION_TIMEOUT_SECONDS);
        options.setKeepAliveInterval(KEEP_ALIVE_SECONDS);
        options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);

        
        // 配置 SSL 服务端证书校验
        if ("ssl".equalsIgnoreCase(connector.getProtocol()) && !TextUtils.isEmpty(connector.getCaCert())) {

            String caFileContent = connector.getCaCert();
            SSLSocketFactory sFactory;
            // Every failure is printed and turns the whole result into null, not into options that
            // lack TLS.
            try {
                sFactory = createSslSocketFactory(caFileContent);
            } catch (CertificateException ce) {
                ce.printStackTrace();
                return null;
            } catch (IOException ce) {
                ce.printStackTrace();
                return null;
            } catch (KeyStoreException ke) {
                ke.printStackTrace();
                return null;
            } catch (NoSuchAlgorithmException ne) {
                ne.printStackTrace();
                return null;
            } catch (KeyManagementException ne) {
                ne.printStackTrace();
                return null;
            }
            options.setSocketFactory(sFactory);
        }

        return options;
    }

}
