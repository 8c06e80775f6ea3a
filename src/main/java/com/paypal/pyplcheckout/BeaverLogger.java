package com.paypal.pyplcheckout;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lightweight/opinionated Logging implementation
 *
 * Puts events in a buffer, debounces flushing (Beaver) and sends those events to an
 * endpoint
 */
public class BeaverLogger {


    public final String uri;
    public final Map<String, String> meta;
    public final int flushInterval;
    /**
     * Shared by every flush call, and all flushes use the same key, so only the last request made
     * within debounceInterval actually runs.
     */
    public final Debouncer debouncer = new Debouncer();
    public final long debounceInterval;
    /**
     * Holds the JSONObject entries from enqueue until immediateFlush sends and clears them. It is
     * reached from the caller's thread, the timer thread and the debouncer's thread.
     */
    public final Queue<Object> buffer;
    public final Map<String, String> headers;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Created lazily by getInstance. Later callers share this logger with its buffer, headers and
     * meta.
     */
    public static BeaverLogger single_instance = null;

    /**
     * Note: You should use the BeaverLoggerBuilder to instantiate a new Logger instance
     * @param builder  BeaverLoggerBuilder. The Builder class for setting the optional arguments
     */
    public BeaverLogger(BeaverLoggerBuilder builder) {
        this.uri = builder.uri;
        String initial_state_name = builder.initial_state_name;
        this.flushInterval = builder.flushInterval;
        this.debounceInterval = builder.debounceInterval;
        int sizeLimit = builder.sizeLimit;
        boolean silent = builder.silent;
        boolean heartbeat = builder.heartbeat;
        double heartbeatInterval = builder.heartbeatInterval;
        int heartbeatMaxThreshold = builder.heartbeatMaxThreshold;
        this.buffer = new LinkedList<Object>();
        this.headers = new HashMap<String, String>();
        this.meta = new HashMap<>();
        // The first flush attempt fires flushInterval milliseconds after construction.
        this.startTimer();
    }

    /**
     * A fresh Timer is needed each cycle, because invalidateTimer cancels the previous one and a
     * cancelled Timer cannot schedule again. The task runs once, and immediateFlush re-arms it.
     */
    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, this.flushInterval);
    }

    /**
     * A TimerTask may be scheduled only once, so every startTimer call builds a new one.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                /**
                 * Triggers a debounced flush of the buffered events
                 */
                flush();
            }
        };
    }

    /**
     * Cancels the running flush timer
     */
    public void invalidateTimer() {
        // This is reached from inside the running task through flush. The current run still
        // completes, but this Timer runs nothing further.
        timer.cancel();
    }

    /**
     * Gets XO Logger URL passed to Logger
     */
    public String getUri() {
        return this.uri;
    }

    /**
     * Gets/Creates a singleton instance of the Logger.
     * @return static Instance of BeaverLogger
     */
    public static BeaverLogger getInstance() {
        if (single_instance == null) {
            // With these defaults there is one flush attempt per 2000 ms plus the 500 ms debounce,
            // about every 2.5 s. The endpoint is read from the environment only here and stays
            // fixed for this instance.
            single_instance = new BeaverLoggerBuilder()
                .uri(PYPLCheckoutEnvironment.getInstance().getLoggerUrl())
                .initial_state_name("init")
                .flushInterval(2000)
                .debounceInterval(500)
                .sizeLimit(100)
                .silent(false)
                .heartbeat(false)
                .heartbeatInterval(500)
                .heartbeatMaxThreshold(50).build();
        }

        return single_instance;
    }

    /**
     * Used to add headers to the internal headers object
     * @param key String. Any field that needs to be added to the header map
     * @param value Any value that needs to be passed into the header key parameter
     */
    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    /**
     * Used to add meta data to the internal meta object
     * @param key String. Any field that needs to be added to the meta data map
     * @param value Any value that needs to be passed into the meta data key parameter
     */
    public void addMeta(String key, String value) {
        this.meta.put(key, value);
    }

    /***
     * Builds an error log entry
     * @param name String. The name of the error that came back
     * @param payload JSONObject. The JSONObject with the information you want to log
     */
    public void error(String name, JSONObject payload) {
        log("error", name, payload);
    }

    /**
     * Builds an info log entry
     * @param name String. The name of the event
     * @param payload JSONObject. The JSONObject with the information you want to log
     */
    public void info(String name, JSONObject payload) {
        log("info", name, payload);
    }

    /**
     * Builds log entries and adds them to the internal buffer
     * @param type String. The type of the log being sent
     * @param name String. The name of the event
     * @param payload JSONObject. The JSONObject with the information you want to log
     */
    public final void log(String type, String name, JSONObject payload) {

        // Add the entries to the buffer queue
        enqueue(type, name, payload);
    }

    /**
     * Uses the debounce worker pool to hold the flush event and only send the events immediately
     * after the debounce time.
     */
    public final void flush() {
        // Stop the existing (running/on going) timer
        invalidateTimer();
        // Debounce sending logs so repeated flush requests collapse into one
        debouncer.debounce(Void.class, new Runnable() {
            @Override
            public void run() {
                immediateFlush();
            }
        }, this.debounceInterval, TimeUnit.MILLISECONDS);

    }

    /**
     * Places the error/info log data into the logging queue
     * @param type String. The type of the log being sent
     * @param name String. The name of the event
     */
    public final void enqueue(String type, String name, JSONObject payload) {
        // The timestamp is taken when the event is queued, in epoch milliseconds, not when it is
        // sent.
        long currentTime = System.currentTimeMillis();
        JSONObject logObject = new JSONObject();
        try {
            logObject.put("level", type);
            logObject.put("event", name);
            logObject.put("timeStamp", currentTime);
            // A null payload removes the key, so the entry then has no payload field.
            logObject.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        synchronized (buffer) {
            this.buffer.add(logObject);
        }
    }

    /**
     * Flushes the queue if there is info to send
     */
    public final void immediateFlush() {
        // Connect to the endpoint and send it logs only if there is data available
        Log.i("flushing", "");
        try {
            synchronized (buffer) {
                // An empty buffer sends nothing but still re-arms the timer below.
                if (buffer.size() > 0) {
                    String uri = this.getUri(); // Grab the URi passed in by builder
                    // Headers and meta are copied at send time, so one meta value such as the token labels
                    // the whole batch.
                    JSONObject headers = new JSONObject(this.headers); // Grab the headers object
                    JSONObject meta = new JSONObject(this.meta); // Grab the meta data object
                    JSONObject data = new JSONObject(); // Data will store the legitimate logging data for current use case

                    JSONObject urlParameters = new JSONObject();
                    JSONObject httpHandlerObject = new JSONObject();
                    try {
                        // The list's toString joins each entry's JSON text as "[{...}, {...}]", which
                        // parses back into a JSONArray.
                        data.put("events", new JSONArray(buffer.toString()));
                        urlParameters.put("meta", meta);
                        // The body has the shape {"meta":{...},"data":{"events":[...]}}.
                        urlParameters.put("data", data);

                        httpHandlerObject.put("url", uri);
                        httpHandlerObject.put("urlParameters", urlParameters);
                        httpHandlerObject.put("headers", headers);
                        new HTTPHandler().execute(httpHandlerObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The buffer is cleared even when building the request threw, so those events are
                    // dropped rather than retried.
                    buffer.clear();
                }
            }
        } finally {
            // Re-arms the cycle that flush cancelled.
            this.startTimer();
        }
    }

    /**
     * BeaverLoggerBuilder -
     * Implementation of the builder design pattern for initializing the BeaverLogger
     */
    public static class BeaverLoggerBuilder {

        public String uri;
        public String initial_state_name;
        public int flushInterval;
        public long debounceInterval;
        public int sizeLimit;
        public boolean silent;
        public boolean heartbeat;
        public double heartbeatInterval;
        public int heartbeatMaxThreshold;

        /**
         * Instantiates a new BeaverLogger Builder
         */
        public BeaverLoggerBuilder() {
        }

        /**
         * Sets the uri of the BeaverLogger Builder
         * @return The builder object
         */
        public BeaverLoggerBuilder uri(String uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Sets the initial state name of the BeaverLogger Builder
         * @param initial_state_name String. Takes in any name of a state that we see fit
         * @return The builder object
         */
        public BeaverLoggerBuilder initial_state_name(String initial_state_name) {
            this.initial_state_name = initial_state_name;
            return this;
        }

        /**
         * This defines how often flushes of the queue occurs to the endpoint specified.
         * Time unit is in milliseconds
         * @param flush_interval_in_milliseconds
         * @return The builder object
         */
        public BeaverLoggerBuilder flushInterval(int flush_interval_in_milliseconds) {
            this.flushInterval = flush_interval_in_milliseconds;
            return this;
        }

        public BeaverLoggerBuilder debounceInterval(long debounce_interval_in_milliseconds) {
            this.debounceInterval = debounce_interval_in_milliseconds;
            return this;
        }

        public BeaverLoggerBuilder sizeLimit(int size_limit) {
            this.sizeLimit = size_limit;
            return this;
        }

        public BeaverLoggerBuilder silent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public BeaverLoggerBuilder heartbeat(boolean heartbeat) {
            this.heartbeat = heartbeat;
            return this;
        }

        public BeaverLoggerBuilder heartbeatInterval(double heartbeat_interval) {
            this.heartbeatInterval = heartbeat_interval;
            return this;
        }

        public BeaverLoggerBuilder heartbeatMaxThreshold(int heartbeat_max_threshold) {
            this.heartbeatMaxThreshold = heartbeat_max_threshold;
            return this;
        }

        public BeaverLogger build() {
            return new BeaverLogger(this);
        }
    }

    /**
     * Debouncer - delays tasks and replaces a pending task that has the same key
     */
    public class Debouncer {
        /**
         * A single thread runs all delayed tasks in order.
         */
        public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        public final ConcurrentHashMap<Object, Future<?>> delayedMap = new ConcurrentHashMap<Object, Future<?>>();

        /**
         * Debounce will hold executing the flush state of the queue and only
         * execute the flush after a given time interval (in milliseconds).
         *
         * @param key The identifying value of this task
         * @param runnable The task to be executed
         * @param delay The time from now to delay execution
         * @param unit The time unit of the delay parameter
         */
        public void debounce(final Object key, final Runnable runnable, long delay, TimeUnit unit) {
            // The new task is stored before the old one is cancelled, so the key always maps to
            // the latest pending task. cancel(true) may interrupt the old one if it has already
            // started.
            final Future<?> prev = delayedMap.put(key, scheduler.schedule(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        // Runs whether the task succeeds or throws, so a later debounce finds no
                        // previous task.
                        delayedMap.remove(key);
                    }
                }
            }, delay, unit));
            if (prev != null) {
                prev.cancel(true);
            }
        }
    }
}
