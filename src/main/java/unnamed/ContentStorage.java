package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and stores Gson serialized data objects from local files or over http.
 */
public final class ContentStorage {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    private final Gson gson;

    private final OkHttpClient client;

    public ContentStorage(Gson gson) {
        this.gson = gson;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Restrict the client to HTTP/1.1
        List protocols = Util.immutableList(Collections.singletonList(Protocol.HTTP_1_1));
        if (!protocols.contains(Protocol.HTTP_1_1)) {
            throw new IllegalArgumentException("protocols doesn't contain http/1.1: " + protocols);
        }
        if (protocols.contains(Protocol.HTTP_1_0)) {
            throw new IllegalArgumentException("protocols must not contain http/1.0: " + protocols);
        }
        if (protocols.contains(null)) {
            throw new IllegalArgumentException("protocols must not contain null");
        }
        // The list holds only HTTP/1.1, so the three checks above always pass.
        builder.protocols(Util.immutableList(protocols));
        // TLS for the real hosts, cleartext for a stand-in server on plain http.
        builder.connectionSpecs(Util.immutableList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));

        // 20 second timeout
        TimeUnit unit = TimeUnit.SECONDS;
        if (20L < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        }
        if (unit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        // 20 seconds is 20000 ms, far below Integer.MAX_VALUE, so the int field keeps the exact
        // value.
        long millis = unit.toMillis(20L);
        if (millis > 2147483647L) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (millis == 0L && 20L > 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        builder.connectTimeout((int) millis, TimeUnit.MILLISECONDS);
        client = builder.build();

        // Each new storage empties the client's disk cache. An eviction failure is only logged and
        // construction continues.
        try {
            if (client.cache() != null) {
                client.cache().evictAll();
            }
        } catch (IOException e) {
            LOG.error("", e);
        }
    }

    /**
     * This method will store the given data object with the help of the Gson serialization at the requested URI.
     *
     * @param location The URI where the information should be stored
     * @param data The data which should be stored
     * @throws LiveUpdateException can occur if the data could not be stored or if there are no rights for the requested location
     */
    public final <T> void save(URI location, T data) throws LiveUpdateException {
        BufferedOutputStream out = null;
        try {
            // For a file target this deletes the existing file before anything is written. A
            // failed serialization then leaves an empty or partial file, not the old content.
            out = openOutputStream(location);

            if (out == null) {
                throw new LiveUpdateException("Stream is null");
            }

            JsonWriter writer = null;
            try {
                writer = new JsonWriter(new OutputStreamWriter(out));
                // Serializing with the runtime class writes the fields of subclasses too.
                gson.toJson(data, data.getClass(), writer);
                // Flushing pushes the buffered JSON through to out before the streams are closed.
                writer.flush();
            } catch (JsonSyntaxException | JsonIOException | IOException exception) {
                throw new NetworkException(data.toString(), NetworkException.NetworkErrorType.JSON_EXCEPTION, exception);
            } finally {
                if (writer != null) {
                    try {
                        // Closing the OutputStreamWriter also closes out, so the close in the
                        // outer finally runs on an already closed stream.
                        writer.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
            LOG.debug("Successfully stored file for {}", data.getClass());
        } catch (NetworkException e) {
            LOG.error("Could not store file: " + e.getMessage());
            throw e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    /**
     * This method will load a data object from the given URI
     *
     * @param modelClass The class of the requested data model. In combination with the Gson serialization this will result in the complete data model of the requested API endpoints.
     * @param uri The URI where the information should be received.
     * @throws LiveUpdateException can occur if the data could not be loaded or the requested URI does not exist
     */
    public final <T> T fetchPojo(URI uri, Class<T> modelClass) throws LiveUpdateException {
        BufferedInputStream bis = null;
        LOG.debug("Load Pojo {} from URL {}", modelClass.getName(), uri);
        try {
            LOG.debug("Get Stream {}", uri);
            // The scheme decides the source: http and https go over the network, anything else is
            // read as a local file.
            bis = openInputStream(uri);
            LOG.debug("Start downloading {}", uri);
            T result = parseJson(modelClass, bis);
            LOG.debug("Successfully downloaded {}", modelClass);
            return result;
        } finally {
            // The stream is closed whether parsing succeeded or not. A close failure is reported
            // but does not replace the result or the exception.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }


    /**
     * This method will load a stream via the {@link #openInputStream(URI)} method from the given URI
     * and store it in the File described by the targetLocation parameter.
     *
     * @param uri The URI to the requested data
     * @param target The URI of the local file in which the stream should be transferred
     * @throws LiveUpdateException can occur if the stream could not be loaded or if the file could not be created. Due to the dependent operations all other exceptions are caught and rethrown as LiveUpdateException
     */
    public final void copyToFile(URI uri, URI target) throws LiveUpdateException {
        BufferedOutputStream outputStream = null;
        BufferedInputStream bis = null;
        try {
            // The source is opened before the target because opening a file target deletes it. A
            // failing source therefore leaves the old target in place.
            bis = openInputStream(uri);
            outputStream = openOutputStream(target);

            int len;
            byte[] buffer;
            buffer = new byte[4096];
            while ((len = bis.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (NetworkException e) {
            LOG.error("Download from {} to {} failed {} {}", uri, target, e.type, e.type.name() + "(" + e.mURL + ")");
            throw e;
        } catch (IOException e) {
            LOG.error("Download from {} to {} failed", uri, target, e);
            throw new LiveUpdateException(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    LOG.error("", e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LOG.error("", e);
                }
            }
        }

        // new File needs an absolute file: URI, so a target with another scheme ends here in
        // IllegalArgumentException.
        if (!new File(target).exists()) {
            throw new LiveUpdateException("File does not exist");
        }

        LOG.debug("Download from {} to {} successful", uri, target);
    }

    /**
     * opens an OutputStream based on the scheme of the given URI.
     *
     * @param uri the URI where the OutputStream should point to.
     * @throws LiveUpdateException a LiveUpdateException with the given message is thrown if the passed URI is not valid.
     */
    private BufferedOutputStream openOutputStream(URI uri) throws LiveUpdateException {
        if (uri == null) {
            LOG.error("Could not store file. Path not valid: " + uri);
            throw new LiveUpdateException("aURI is invalid");
        }
        // Any scheme containing "http" posts. A URI without a scheme takes the file branch, where
        // File requires an absolute file: URI.
        return uri.getScheme() != null && uri.getScheme().contains("http") ? openHttpPost(uri) : openFileOutput(uri);
    }

    private BufferedInputStream openInputStream(URI uri) throws LiveUpdateException {
        if (uri == null) {
            throw new LiveUpdateException("aURI is invalid");
        }
        return uri.getScheme() != null && uri.getScheme().contains("http") ? openHttpGet(uri) : openFileInput(uri);
    }

    /**
     * This method returns the deserialized data model for the given InputStream used in the model class param
     *
     * @param modelClass the model class according to the json data to be received
     * @param stream the stream with the json data
     * @param <T>        the model class to return the json data for
     * @return an object of T which represents stream json data
     * @throws LiveUpdateException a LiveUpdateException is thrown if stream is null or its json could not be parsed
     */
    private <T> T parseJson(Class<T> modelClass, InputStream stream) throws LiveUpdateException {
        if (stream == null) {
            throw new LiveUpdateException("Stream is null");
        }
        try {
            // The stream is read with the platform default charset. Gson returns null for an empty
            // stream instead of throwing.
            return gson.fromJson(new InputStreamReader(stream), modelClass);
        } catch (JsonSyntaxException | JsonIOException exception) {
            // This logs the stream object's toString, not the JSON text.
            LOG.error("json = " + stream.toString() + ". Class = " + modelClass.getSimpleName());
            throw new NetworkException(modelClass.toString(), NetworkException.NetworkErrorType.JSON_EXCEPTION, exception);
        }
    }

    /**
     * Open a new output stream of the file described by passed fileName
     *
     * @param fileName the filename/path to open an output stream for
     * @throws LiveUpdateException if an error occurs while creating a *new* file with the same fileName
     */
    private BufferedOutputStream openFileOutput(URI fileName) throws LiveUpdateException {
        // Making the path absolute guarantees a parent directory except for a filesystem root.
        File file = new File(fileName).getAbsoluteFile();

        try {
            File parent = file.getParentFile();
            // The result of mkdirs is not checked. A directory that could not be made surfaces as
            // an IOException from createNewFile.
            if (!parent.exists())
                parent.mkdirs();
            //Delete old file, if exist
            if (file.exists()) {
                // If deletion fails, createNewFile below returns false and the write is refused.
                file.delete();
            }
            //Create new empty file
            if (!file.createNewFile() || !file.canWrite()) {
                LOG.debug("Error while deleting old file and creating a new one.");
                throw new LiveUpdateException("Not able to write file " + file);
            }
        } catch (IOException exception) {
            LOG.debug("Error while deleting old file and creating a new one. " + exception.getMessage());
            throw new LiveUpdateException(exception);
        }
        //Create new OutputStream
        try {
            // append=false opens the file truncated, so the stream starts at offset zero.
            return new BufferedOutputStream(new FileOutputStream(file, false));
        } catch (FileNotFoundException exception) {
            throw new LiveUpdateException(exception);
        }
    }

    /**
     * Open a new input stream of the file described by passed fileName
     *
     * @param fileName the filename/path to open an input stream for
     * @throws LiveUpdateException if the file could not be found
     */
    private static BufferedInputStream openFileInput(URI fileName) throws LiveUpdateException {
        File file = new File(fileName).getAbsoluteFile();
        try {
            return new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException exc) {
            throw new LiveUpdateException(exc);
        }
    }

    /**
     * Tries to open a output stream of the passed uri by creating a new http POST connection
     * to the requested uri
     *
     * @param uri the uri to open a output stream for
     * @return an open http output stream
     * @throws NetworkException if the requested uri could not be accessed
     */
    private static BufferedOutputStream openHttpPost(URI uri) throws NetworkException {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) uri.toURL().openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // Sends the body as it is written; otherwise it would wait for a response nobody reads.
            con.setChunkedStreamingMode(0);
            // Every I/O failure drops the connection and is reported with the FILE_NOT_FOUND type.
            return new BufferedOutputStream(con.getOutputStream());
        } catch (IOException e) {
            if (con != null) {
                con.disconnect();
            }
            throw new NetworkException(uri.toString(), NetworkException.NetworkErrorType.FILE_NOT_FOUND, e);
        }
    }

    /**
     * Tries to open a input stream of the passed uri by creating a new http GET connection
     * to the requested uri.
     *
     * @param uri the uri to open a input stream for
     * @return an open http input stream.
     * @throws NetworkException if the requested uri could not be accessed
     */
    private BufferedInputStream openHttpGet(URI uri) throws NetworkException {
        try {
            Request request = new Request.Builder()
                    .url(uri.toURL())
                    .method("GET", null)

                    .header("User-Agent", "Mozilla/5.0")
                    .header("Content-Type", "application/json")
                    .header("Accept-Charset", "UTF-8")
                    .header("Accept", "application/json")

                    .build();

            Response response = client.newCall(request).execute();

            // Integer division maps 200 to 299 onto 2. For example 204/100 is 2 but 304/100 is 3,
            // so redirects and errors are rejected.
            if (response.code() / 100 == 2) {
                // The response body stays open until the caller closes the returned stream.
                return new BufferedInputStream(response.body().source().inputStream());
            }
            response.close();
            throw new NetworkException(uri.toString(), NetworkException.NetworkErrorType.FILE_NOT_FOUND, "Response code not successful " + response.code() + " for " + uri);
        } catch (IOException e) {
            LOG.error("Exception occurred", e);
            throw new NetworkException(uri.toString(), NetworkException.NetworkErrorType.FILE_NOT_FOUND, e);
        }
    }

    /**
     * File(URI) throws IllegalArgumentException for anything but an absolute file: URI. Remote
     * resources cannot be checked here; urlExists covers those.
     */
    public static boolean fileExists(URI uri) {
        File file = new File(uri);
        return file.exists();
    }

    public final String fetchText(URI uri) throws LiveUpdateException {
        LOG.debug("Fetch from URL {}", uri);
        BufferedInputStream bis = null;
        try {
            bis = openInputStream(uri);
            // readString closes its reader, which also closes bis, so the close below repeats it.
            return readString(bis);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
        }
    }

    private String readString(InputStream stream) throws LiveUpdateException {
        InputStreamReader bis = null;
        try {
            // The platform default charset decodes the bytes.
            bis = new InputStreamReader(stream);
            int len;
            char[] buffer = new char[4096];
            StringBuilder output = new StringBuilder();

            while ((len = bis.read(buffer)) > 0) {
                output.append(buffer, 0, len);
            }
            return output.toString();
        } catch (IOException e) {
            throw new LiveUpdateException(e);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    LOG.error("", e);
                }
            }
        }
    }

    /**
     * Sends a HEAD request and reports whether it answered with a 2xx status.
     */
    public final boolean urlExists(URI uri) {
        try {
            Request request = new Request.Builder()
                    .url(uri.toURL())
                    .method("HEAD", null)

                    .header("User-Agent", "Mozilla/5.0")
                    .header("Content-Type", "application/json")
                    .header("Accept-Charset", "UTF-8")
                    .header("Accept", "application/json")

                    .build();

            // Any failure, including a malformed URL, I/O error or timeout, reads as false.
            Response response = client.newCall(request).execute();

            if (response.code() / 100 == 2) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

}
