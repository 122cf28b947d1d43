/* Stand-in for a RenviRel network card (no card is on these machines). On one address it
   serves what the bulk updater talks to: a telnet login and the security menu (23), HTTP (80)
   and HTTPS (443) answering 401 with the PowerAlert realm, FTP uploads into a folder (21) and
   SNMP v2c GETs of the firmware version and the engine type (161/udp). Started as a plain host,
   it greets on telnet without "PowerAlert", names another realm and runs no FTP or SNMP.

   java standin.CardStandIn ADDRESS [--version V] [--user U] [--password P] [--community C]
                            [--upload DIR] [--plain]
   Binding the ports below 1024 needs root. */
package standin;

import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class CardStandIn implements AutoCloseable {
    /** Firmware from which the admin user ID and password replace the read-write password. */
    private static final String NEW_FIRMWARE = "12.04.0048";
    private static final OID VERSION_OID = new OID("1.3.6.1.2.1.33.1.1.4.0");
    private static final OID ENGINE_TYPE_OID = new OID(OidDefinitions.tlEngineType + ".0");
    private static final char[] KEY_PASSWORD = "standin".toCharArray();
    private static SSLContext tls;

    private final InetAddress address;
    private final boolean plain;
    private final String version;
    private final String community;
    private String user;
    private String password;
    private final List<AutoCloseable> servers = new ArrayList<>();
    private UserManager ftpUsers;

    public CardStandIn(String address, String version, String user, String password, String community,
            File uploadFolder, boolean plain) throws Exception {
        this.address = InetAddress.getByName(address);
        this.version = version;
        this.user = user;
        this.password = password;
        this.community = community;
        this.plain = plain;
        startTelnet();
        startHttp(false);
        startHttp(true);
        if (!plain) {
            startFtp(uploadFolder);
            startSnmp();
        }
    }

    public synchronized String getUser() {
        return user;
    }

    public synchronized String getPassword() {
        return password;
    }

    private synchronized void changeCredentials(String newUser, String newPassword) throws FtpException {
        if (ftpUsers != null) {
            BaseUser ftpUser = (BaseUser) ftpUsers.getUserByName(user);
            ftpUsers.delete(user);
            ftpUser.setName(newUser);
            ftpUser.setPassword(newPassword);
            ftpUsers.save(ftpUser);
        }
        user = newUser;
        password = newPassword;
    }

    // ---- telnet ----

    private void startTelnet() throws IOException {
        final ServerSocket server = new ServerSocket(23, 50, address);
        servers.add(server);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    daemon(() -> telnetSession(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void telnetSession(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            if (plain) {
                write(out, "Debian GNU/Linux 12\r\nlogin:\r\n");
                return;
            }
            write(out, "PowerAlert Network Management Card " + version + "\r\n\r\nlogin: ");
            String login = readLine(in);
            write(out, "Password: ");
            String pwd = readLine(in);
            if (login == null || pwd == null || !login.equals(getUser()) || !pwd.equals(getPassword())) {
                write(out, "\r\nLogin incorrect\r\n");
                return;
            }
            securityMenu(in, out);
        } catch (IOException | FtpException e) {
            // the session ends with the connection
        }
    }

    private void securityMenu(InputStream in, OutputStream out) throws IOException, FtpException {
        boolean newFirmware = version.compareTo(NEW_FIRMWARE) >= 0;
        String newUser = getUser();
        String newPassword = getPassword();
        write(out, "\r\nMain menu: 1- Status  4- Configuration  X- Exit\r\n> ");
        for (String choice = readLine(in); choice != null; choice = readLine(in)) {
            choice = choice.trim();
            if (choice.equals("4")) {
                write(out, "\r\nConfiguration: 1- Security\r\n> ");
            } else if (choice.equals("1")) {
                write(out, newFirmware
                    ? "\r\nSecurity: 3- Admin password  6- Admin user ID  A- Accept changes\r\n> "
                    : "\r\nSecurity: 2- Read-Write password  A- Accept changes\r\n> ");
            } else if ((choice.equals("2") && !newFirmware) || (choice.equals("3") && newFirmware)) {
                String kind = newFirmware ? "Admin" : "Read-Write";
                write(out, "Enter new " + kind + " password: ");
                String first = readLine(in);
                write(out, "\r\nVerify new " + kind + " password: ");
                String second = readLine(in);
                if (first != null && first.equals(second)) {
                    newPassword = first;
                    write(out, "\r\n> ");
                } else {
                    write(out, "\r\nPasswords do not match\r\n> ");
                }
            } else if (choice.equals("6") && newFirmware) {
                write(out, "Enter new Admin user ID: ");
                newUser = readLine(in);
                write(out, "\r\n> ");
            } else if (choice.equalsIgnoreCase("A")) {
                write(out, "Are you sure you want to change passwords (Y/N)? ");
                if ("Y".equalsIgnoreCase(readLine(in))) {
                    changeCredentials(newUser, newPassword);
                    write(out, "\r\nSecurity passwords were changed\r\n> ");
                } else {
                    write(out, "\r\n> ");
                }
            } else if (choice.equalsIgnoreCase("X")) {
                return;
            } else {
                write(out, "\r\nInvalid choice\r\n> ");
            }
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** Reads a line the client typed, without telnet commands, CR, LF or NUL; null at the end. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == 255) {                       // IAC: skip the command and its option
                int command = in.read();
                if (command >= 251 && command <= 254) {
                    in.read();
                }
            } else if (c == '\n') {
                return line.toString();
            } else if (c != '\r' && c != 0) {
                line.append((char) c);
            }
        }
        return line.length() > 0 ? line.toString() : null;
    }

    // ---- HTTP and HTTPS ----

    private void startHttp(boolean secure) throws Exception {
        InetSocketAddress socketAddress = new InetSocketAddress(address, secure ? 443 : 80);
        final HttpServer server;
        if (secure) {
            HttpsServer https = HttpsServer.create(socketAddress, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server = https;
        } else {
            server = HttpServer.create(socketAddress, 0);
        }
        final String realm = plain ? "Router" : "PowerAlert";
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
            }
        });
        server.start();
        servers.add(() -> server.stop(0));
    }

    /** A TLS context with a self-signed certificate that keytool makes once per process. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            File store = File.createTempFile("card-standin", ".p12");
            store.delete();
            store.deleteOnExit();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "card", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=RenviRel card stand-in",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(KEY_PASSWORD))
                .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed to make the certificate");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, KEY_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEY_PASSWORD);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    // ---- FTP ----

    private void startFtp(File uploadFolder) throws FtpException {
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        ftpUsers = users.createUserManager();
        BaseUser ftpUser = new BaseUser();
        ftpUser.setName(user);
        ftpUser.setPassword(password);
        ftpUser.setHomeDirectory(uploadFolder.getAbsolutePath());
        ftpUser.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        ftpUsers.save(ftpUser);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address.getHostAddress());
        listener.setPort(21);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(ftpUsers);
        final FtpServer server = factory.createServer();
        server.start();
        servers.add(server::stop);
    }

    // ---- SNMP ----

    private void startSnmp() throws IOException {
        final Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(address, 161)));
        snmp.addCommandResponder(new CommandResponder() {
            public void processPdu(CommandResponderEvent event) {
                PDU request = event.getPDU();
                // Only GET is answered: a GETNEXT, GETBULK or SET gets no reply here, whereas an
                // SNMP v2c agent answers each of those PDU types.
                if (request == null || request.getType() != PDU.GET
                        || !community.equals(new String(event.getSecurityName(), StandardCharsets.US_ASCII))) {
                    return;                        // another community gets no answer
                }
                PDU response = new PDU(request);
                response.setType(PDU.RESPONSE);
                response.setErrorStatus(PDU.noError);
                response.setErrorIndex(0);
                for (VariableBinding vb : response.getVariableBindings()) {
                    if (vb.getOid().equals(VERSION_OID)) {
                        vb.setVariable(new OctetString(version));
                    } else if (vb.getOid().equals(ENGINE_TYPE_OID)) {
                        vb.setVariable(new Integer32(5));
                    } else {
                        vb.setVariable(Null.noSuchObject);
                    }
                }
                try {
                    event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                        event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
                    event.setProcessed(true);
                } catch (Exception e) {
                    // the request goes unanswered
                }
            }
        });
        snmp.listen();
        servers.add(snmp::close);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "card-standin");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() {
        for (AutoCloseable server : servers) {
            try {
                server.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String version = "12.04.0048";
        String user = "admin";
        String password = "admin";
        String community = "public";
        File upload = new File("card-upload");
        boolean plain = false;
        for (int i = 1; i < args.length; i++) {
            switch (args[i]) {
                case "--version": version = args[++i]; break;
                case "--user": user = args[++i]; break;
                case "--password": password = args[++i]; break;
                case "--community": community = args[++i]; break;
                case "--upload": upload = new File(args[++i]); break;
                case "--plain": plain = true; break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Files.createDirectories(upload.toPath());
        new CardStandIn(args[0], version, user, password, community, upload, plain);
        System.out.println((plain ? "Plain host" : "Card " + version) + " stand-in on " + args[0]);
        Thread.currentThread().join();
    }
}
