package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POST api/euro/v2/vote (the mood vote): records the JSON body and answers 200, or, once told to
 * refuse, answers that error status and records nothing.
 */
final class VoteHandler implements StubServer.Handler {

    private final List<String> votes = Collections.synchronizedList(new ArrayList<>());
    /** 0 accepts votes; else the status a vote is refused with. */
    volatile int refusal;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (refusal != 0) {
            StubServer.send(exchange, refusal, "application/json", "{}".getBytes());
            return;
        }
        votes.add(StubServer.body(exchange));
        StubServer.send(exchange, 200, "application/json", "{}".getBytes());
    }

    List<String> votes() {
        synchronized (votes) {
            return new ArrayList<>(votes);
        }
    }

    @Override
    public void reset() {
        votes.clear();
        refusal = 0;
    }
}
