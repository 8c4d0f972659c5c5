/*
 * Starts Payara Micro as a child process with the packaged WAR on port 18080. It waits until the
 * log gains a new "ready in" line and GET schedule answers 200, then drives the schedule_entity
 * and schedule paths over HTTP, checking status codes, JSON text and log lines. All tests share
 * one server and database, so each uses its own schedule names. The restart test is ordered last
 * because it stops and reboots that shared server.
 */
package com.eltebex.timers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs the packaged WAR in Payara Micro on a new root folder and calls the REST paths on localhost.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackendIT {

    /**
     * The timestamp gives each run a fresh root folder and log file.
     */
    static final String ROOT = "target/it-root-" + System.currentTimeMillis();
    static final Path LOG = Path.of(ROOT + ".log");
    static final HttpClient HTTP = HttpClient.newHttpClient();
    static Process server;

    @BeforeAll
    static void boot() throws Exception {
        // On a restart Payara Micro first loads the WAR kept in the root folder, then deploys it again.
        long ready = readyLines();
        // Output is appended, not overwritten, so one log spans every boot and readyLines keeps
        // counting across restarts.
        server = new ProcessBuilder("java", "-jar", "target/payara-micro.jar", "--deploy", "target/backend.war",
                "--rootDir", ROOT, "--port", "18080", "--nocluster")
                .redirectErrorStream(true).redirectOutput(Redirect.appendTo(LOG.toFile())).start();
        // Up to 300 one-second waits, about five minutes, before the boot is failed.
        for (int i = 0; i < 300; i++) {
            try {
                // The HTTP call is made only once a new ready line exists; an IOException means
                // the port is not open yet.
                if (readyLines() > ready && call("GET", "schedule", null).statusCode() == 200) {
                    return;
                }
            } catch (IOException ex) {
                // not listening yet
            }
            Thread.sleep(1000);
        }
        fail("the back end did not start, see " + LOG);
    }

    static long readyLines() throws IOException {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts: two
        // occurrences give three pieces, hence 2. No log file gives 0.
        return Files.exists(LOG) ? Files.readString(LOG).split("\\) ready in", -1).length - 1 : 0;
    }

    @AfterAll
    static void shutdown() throws Exception {
        // waitFor holds until the process has exited, so a following boot does not start while the
        // old server still runs.
        server.destroy();
        server.waitFor();
    }

    static HttpResponse<String> call(String method, String path, String body) throws Exception {
        // Paths are relative to the backend context and the api application path; the JSON header
        // is sent even when there is no body.
        return HTTP.send(HttpRequest.newBuilder(URI.create("http://localhost:18080/backend/api/" + path))
                .header("Content-Type", "application/json")
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body)).build(),
                BodyHandlers.ofString());
    }

    static String ok(String method, String path, String body) throws Exception {
        HttpResponse<String> res = call(method, path, body);
        assertEquals(200, res.statusCode(), res.body());
        return res.body();
    }

    /**
     * Requires status 400 and exactly the body {"error":"<message>"}.
     */
    static void refused(String method, String path, String body, String error) throws Exception {
        HttpResponse<String> res = call(method, path, body);
        assertEquals(400, res.statusCode(), res.body());
        assertEquals("{\"error\":\"" + error + "\"}", res.body());
    }

    /**
     * Built by concatenation with no escaping, so names must not contain quotes; minute and hour
     * are always "*" and only second varies.
     */
    static String schedule(String name, boolean autostart, String second) {
        return "{\"name\":\"" + name + "\",\"className\":\"com.eltebex.timers.cont.GenericScheduler\",\"autostart\":"
                + autostart + ",\"second\":\"" + second + "\",\"minute\":\"*\",\"hour\":\"*\"}";
    }

    static long create(String name, boolean autostart) throws Exception {
        Matcher m = Pattern.compile("\"id\":(\\d+)").matcher(ok("POST", "schedule_entity", schedule(name, autostart, "*/2")));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * The answer is the running timer's JSON, or the text null when none runs, which the tests
     * compare with "null".
     */
    static String timer(String name) throws Exception {
        return ok("GET", "schedule?name=" + name, null);
    }

    static String message(String text) {
        return "{\"message\":\"" + text + "\"}";
    }

    static void logShows(String line) throws Exception {
        // Up to 50 polls 100 ms apart, about five seconds, before the final assertion.
        for (int i = 0; i < 50 && !Files.readString(LOG).contains(line); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.readString(LOG).contains(line), line);
    }

    @Test
    void getListsAllOneOrThoseAndRefusesUnknownId() throws Exception {
        long g1 = create("g1", false);
        long g2 = create("g2", false);
        String all = ok("GET", "schedule_entity", null);
        assertTrue(all.contains("\"name\":\"g1\"") && all.contains("\"name\":\"g2\""), all);
        String one = ok("GET", "schedule_entity?id=" + g2, null);
        assertTrue(one.startsWith("{") && one.contains("\"name\":\"g2\"") && !one.contains("g1"), one);
        String those = ok("GET", "schedule_entity?ids=" + g1 + "&ids=" + g2, null);
        assertTrue(those.contains("\"name\":\"g1\"") && those.contains("\"name\":\"g2\""), those);
        refused("GET", "schedule_entity?id=999999", null, "No se encontro");
    }

    @Test
    void postStoresStartsAutostartAndRefusesTakenName() throws Exception {
        create("p1", true);
        assertTrue(timer("p1").contains("\"info\":\"p1\""));
        refused("POST", "schedule_entity", schedule("p1", false, "0"), "Timer with name p1 already exist.");
        // The split counts occurrences of "name":"p1", and a count of one shows the refused POST
        // stored nothing.
        assertEquals(1, ok("GET", "schedule_entity", null).split("\"name\":\"p1\"").length - 1);
    }

    @Test
    void putRestartsRunningTimerWithNewValues() throws Exception {
        long id = create("u1", true);
        ok("PUT", "schedule_entity", schedule("u2", true, "*/6").replace("{", "{\"id\":" + id + ","));
        assertEquals("null", timer("u1"));
        assertFalse(Files.readString(LOG).contains("\"scheduleEntity\" is null"), "a schedule was skipped in getTimers");
        assertTrue(timer("u2").contains("\"second\":\"*/6\""));
        ok("PUT", "schedule_entity", schedule("u2", true, "*/7").replace("{", "{\"id\":" + id + ",\"persistable\":false,"));
        assertTrue(timer("u2").contains("\"second\":\"*/7\""));
        assertTrue(ok("GET", "schedule_entity?id=" + id, null).contains("\"second\":\"*/6\""));
        create("u3", false);
        // Renaming a row to a name another row holds is refused.
        refused("PUT", "schedule_entity", schedule("u3", true, "0").replace("{", "{\"id\":" + id + ","),
                "Timer with name u3 already exist.");
    }

    @Test
    void deleteCancelsTimerAndRemovesRow() throws Exception {
        long id = create("d1", true);
        assertTrue(ok("DELETE", "schedule_entity?id=" + id, null).contains("\"op\":\"DELETE\""));
        assertEquals("null", timer("d1"));
        refused("GET", "schedule_entity?id=" + id, null, "No se encontro");
    }

    @Test
    void getScheduleListsRunningTimersOnly() throws Exception {
        create("l1", true);
        create("l2", false);
        String all = ok("GET", "schedule", null);
        // Only the autostart schedule has a running timer.
        assertTrue(all.contains("\"info\":\"l1\"") && !all.contains("l2"), all);
        assertEquals("null", timer("l2"));
    }

    @Test
    void startStartsTimerOnce() throws Exception {
        long id = create("s1", false);
        assertEquals(message("Se inició el schedule: <b>s1</b> correctamente"), ok("PUT", "schedule/start?id=" + id, null));
        assertTrue(timer("s1").contains("\"info\":\"s1\""));
        // A second start of the same schedule is refused while its timer runs.
        refused("PUT", "schedule/start?id=" + id, null, "Timer 's1' already exist");
    }

    @Test
    void stopCancelsRunningTimerAndAnswersTheSameWhenStopped() throws Exception {
        long id = create("o1", true);
        String stopped = message("Se paró el schedule: <b>o1</b> correctamente");
        assertEquals(stopped, ok("PUT", "schedule/stop?id=" + id, null));
        assertEquals("null", timer("o1"));
        // Stopping an already stopped schedule gives the same answer as the first stop.
        assertEquals(stopped, ok("PUT", "schedule/stop?id=" + id, null));
    }

    @Test
    void forceRunsTimeOutOnceWithoutTimer() throws Exception {
        long id = create("f1", false);
        // Forcing runs timeOut once with a null timer and starts no timer.
        assertEquals(message("Se forzó el schedule correctamente"), ok("PUT", "schedule/force?id=" + id, null));
        logShows("Schedule forced: ran once");
        assertEquals("null", timer("f1"));
    }

    @Test
    void startedTimerRunsItsSchedulerAtItsTimes() throws Exception {
        create("t1", true);
        String before = timer("t1");
        // Waits longer than the two-second period so at least one timeout has fired.
        Thread.sleep(2500);
        logShows("Schedule t1 ran");
        // timeRemaining is stripped because it differs on every read; the rest still changes once
        // the next timeout has moved.
        assertNotEquals(before.replaceAll("\"timeRemaining\":\\d+", ""), timer("t1").replaceAll("\"timeRemaining\":\\d+", ""));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void restartStartsStoredAutostartSchedules() throws Exception {
        create("r1", true);
        create("r2", false);
        // Stops and reboots the server on the same root folder, so stored rows persist and only
        // autostart ones get timers again.
        shutdown();
        boot();
        assertTrue(timer("r1").contains("\"info\":\"r1\""));
        assertEquals("null", timer("r2"));
    }
}
