// Stand-in for the FTP server the native app's FTP screen connects to (a server on the network, not
// reachable): a small FTP server on 127.0.0.1 (free port) serving the folder it is given, one user and
// password, passive mode only. Commands: USER, PASS, SYST, FEAT, OPTS, TYPE, PWD, CWD, CDUP, PASV, LIST,
// NLST, NOOP, QUIT; LIST answers in the Unix "ls -l" form. FTPFragment.ftpServerIp/ftpServerPort point
// the screen at it.
package com.weltabex.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Each accepted control connection gets its own daemon thread running serve, which keeps that
 * client's working folder, login state and passive socket. The accept loop ends once close() shuts
 * the control socket. Before a PASS that matches the configured user and password, every command
 * except USER, PASS and QUIT gets 530. A LIST or NLST takes one data connection on the latest PASV
 * socket and then closes it, so each listing needs a fresh PASV.
 */
public class FtpServer implements AutoCloseable {
    private final File root;
    private final String user;
    private final String password;
    private final Charset charset;
    private final ServerSocket control;

    public FtpServer(File root, String user, String password, String charset) throws IOException {
        this.root = root;
        this.user = user;
        this.password = password;
        this.charset = Charset.forName(charset);
        control = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!control.isClosed()) {
                    try {
                        final Socket socket = control.accept();
                        Thread session = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "ftp-session");
                        session.setDaemon(true);
                        session.start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        }, "ftp-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return control.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        control.close();
    }

    private void serve(Socket socket) {
        String cwd = "/";
        boolean loggedIn = false;
        String givenUser = null;
        ServerSocket passive = null;
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), charset));
             PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(s.getOutputStream(), charset), true)) {
            reply(out, "220 stand-in FTP server ready");
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String command = (space < 0 ? line : line.substring(0, space)).toUpperCase(Locale.US);
                String arg = space < 0 ? "" : line.substring(space + 1).trim();
                if (command.equals("USER")) {
                    givenUser = arg;
                    reply(out, "331 password required");
                } else if (command.equals("PASS")) {
                    loggedIn = user.equals(givenUser) && password.equals(arg);
                    reply(out, loggedIn ? "230 logged in" : "530 login incorrect");
                } else if (command.equals("QUIT")) {
                    reply(out, "221 bye");
                    return;
                } else if (!loggedIn) {
                    reply(out, "530 not logged in");
                } else if (command.equals("SYST")) {
                    reply(out, "215 UNIX Type: L8");
                } else if (command.equals("FEAT")) {
                    reply(out, "211 no features");
                } else if (command.equals("OPTS") || command.equals("TYPE") || command.equals("NOOP")) {
                    reply(out, "200 ok");
                } else if (command.equals("PWD")) {
                    reply(out, "257 \"" + cwd + "\"");
                } else if (command.equals("CWD") || command.equals("CDUP")) {
                    String target = command.equals("CDUP") ? resolve(cwd, "..") : resolve(cwd, arg);
                    if (target != null && new File(root, target).isDirectory()) {
                        cwd = target;
                        reply(out, "250 directory changed");
                    } else {
                        reply(out, "550 no such directory");
                    }
                } else if (command.equals("PASV")) {
                    if (passive != null) {
                        passive.close();
                    }
                    passive = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                    int port = passive.getLocalPort();
                    reply(out, "227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 0xff) + ")");
                } else if (command.equals("LIST") || command.equals("NLST")) {
                    if (passive == null) {
                        reply(out, "425 use PASV first");
                        continue;
                    }
                    reply(out, "150 listing");
                    try (Socket data = passive.accept(); OutputStream dataOut = data.getOutputStream()) {
                        dataOut.write(listing(new File(root, cwd), command.equals("NLST")).getBytes(charset));
                    }
                    passive.close();
                    passive = null;
                    reply(out, "226 done");
                } else {
                    reply(out, "502 not implemented");
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            if (passive != null) {
                try {
                    passive.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }

    /** The absolute path of arg from cwd, or null if it leaves the root. */
    private static String resolve(String cwd, String arg) {
        String path = arg.startsWith("/") ? arg : cwd + "/" + arg;
        java.util.ArrayDeque<String> parts = new java.util.ArrayDeque<>();
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (parts.isEmpty()) {
                    return null;
                }
                parts.removeLast();
            } else {
                parts.addLast(part);
            }
        }
        return "/" + String.join("/", parts);
    }

    private static String listing(File dir, boolean namesOnly) {
        File[] files = dir.listFiles();
        if (files == null) {
            return "";
        }
        Arrays.sort(files);
        SimpleDateFormat date = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
        StringBuilder text = new StringBuilder();
        for (File f : files) {
            if (namesOnly) {
                text.append(f.getName());
            } else {
                text.append(f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--").append(" 1 ftp ftp ")
                        .append(f.isDirectory() ? 4096 : f.length()).append(' ')
                        .append(date.format(new Date(f.lastModified()))).append(' ').append(f.getName());
            }
            text.append("\r\n");
        }
        return text.toString();
    }
}
