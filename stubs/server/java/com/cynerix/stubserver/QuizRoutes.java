package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The quiz part's endpoints of the stub server. Daily-quiz ranks: a user's marks for a test are kept
 * (the first submission counts, as the app sets a rank once) and ranked against every other user's marks
 * for that test, seeded ones included ("quizMarks" in seed.json: test id to user id to marks).
 */
final class QuizRoutes {
    /** test id → user id → marks. */
    private final Map<String, Map<String, Float>> marks = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> items;

    private QuizRoutes(JsonObject seed, Map<String, JsonObject> items) {
        this.items = items;
        JsonObject seeded = seed.has("quizMarks") ? seed.getAsJsonObject("quizMarks") : new JsonObject();
        for (Map.Entry<String, JsonElement> test : seeded.entrySet()) {
            for (Map.Entry<String, JsonElement> user : test.getValue().getAsJsonObject().entrySet()) {
                marksOf(test.getKey()).put(user.getKey(), user.getValue().getAsFloat());
            }
        }
    }

    static void register(Map<String, StubServer.Route> routes, JsonObject seed, Map<String, JsonObject> items) {
        QuizRoutes quiz = new QuizRoutes(seed, items);
        routes.put("miscellaneous/user/set/mark", quiz::setMark);
        routes.put("miscellaneous/user/get/rank", quiz::getRank);
    }

    /**
     * The new test engine's services (test-series/, quiz-state/, fixed-mock/, question/, analytics/):
     * answer-file upload addresses and uploads, linked exams, session starts, state sync, submission
     * scored from the answer key ("quizEngine" in seed.json: mapping id to positive and negative marks
     * and question id to the correct option), the result, toppers and standing, question reports and
     * the marks-to-rank prediction, all from what the users submitted; uploaded OMR sheets, read into answers.
     */
    static void registerEngine(Map<String, StubServer.Route> routes, JsonObject seed, Supplier<String> baseUrl) {
        Engine e = new Engine(seed.has("quizEngine") ? seed.getAsJsonObject("quizEngine") : new JsonObject(), baseUrl);
        JsonObject quotes = seed.has("quizFeedbackQuotes") ? seed.getAsJsonObject("quizFeedbackQuotes") : new JsonObject();
        // The rating screen's quotes by rating, as the engine's CDN file holds them.
        routes.put("testseries/feedback_quotes", c -> quotes);
        routes.put("test-series/document/upload-url", e::uploadUrl);
        routes.put("test-series/document/upload/", e::upload);
        routes.put("test-series/linked-exam/", e::linkedExam);
        routes.put("test-series/session/start", e::startSession);
        routes.put("test-series/submit", e::submit);
        routes.put("test-series/quiz-zip/", e::quizZip);
        routes.put("quiz-state/sync", e::sync);
        routes.put("quiz-state/submit", e::submit);
        routes.put("quiz-state/states", e::states);
        routes.put("quiz-state/submitted", e::submitted);
        routes.put("quiz-state/result", e::result);
        routes.put("quiz-state/feedback", e::feedback);
        // The store's test analysis of a submitted test-series test, and the answers kept with that submission.
        routes.put("api/v1/test-series/view-result", e::viewResult);
        routes.put("api/v1/test-series/view-submitted-state", e::submittedState);
        routes.put("api/v1/test-series/leaderboard", e::leaderboard);
        routes.put("api/v1/test-series/submit", e::submitStoreState);
        routes.put("api/v1/feedback", c -> "POST".equals(c.method()) ? e.postStoreFeedback(c) : e.storeFeedback(c));
        routes.put("api/v1/feedback/quotes", c -> {
            // The quotes of every rating, one list, as the store's feedback sheet offers them.
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> rating : quotes.entrySet()) {
                for (JsonElement quote : rating.getValue().getAsJsonArray()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", rating.getKey() + "-" + list.size());
                    item.add("name", quote);
                    list.add(item);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("data", list);
            return out;
        });
        routes.put("test-series/feedback", e::postFeedback);
        routes.put("fixed-mock/states/", e::fixedMockStates);
        routes.put("fixed-mock/test-state", e::fixedMockTestState);
        routes.put("fixed-mock/toppers", e::toppers);
        routes.put("fixed-mock/score", e::score);
        routes.put("fixed-mock/self-score", e::selfScore);
        // The fixed mocks of the seed's "fixedMocks": the list, registration and each user's state in them.
        e.fixedMocks = seed.has("fixedMocks") ? seed.getAsJsonArray("fixedMocks") : new JsonArray();
        routes.put("fixed-mock/list", e::fixedMockList);
        routes.put("fixed-mock/register", e::fixedMockRegister);
        routes.put("fixed-mock/registered-status", e::fixedMockRegistered);
        routes.put("fixed-mock/status", e::fixedMockStatus);
        routes.put("question/report", e::report);
        routes.put("analytics/rank-prediction/", e::rankPrediction);
        routes.put("test-series/video-solutions", e::videoSolutions);
        routes.put("v1/test-series/sync-status", e::syncStatus);
        routes.put("media/upload/", e::mediaUpload);
        routes.put("omr/process", e::processOmr);
        routes.put("test-series/omr/feedback", e::omrFeedback);
        routes.put("lcs/topic/", e::topic);
        routes.put("lcs/like", c -> e.like(c, true));
        routes.put("lcs/unlike", c -> e.like(c, false));
    }

    private static final class Engine {
        private final JsonObject seed;
        private final Supplier<String> baseUrl;
        /** Upload file keys handed out, and those whose file arrived. */
        private final Set<String> uploadKeys = ConcurrentHashMap.newKeySet();
        private final Set<String> uploaded = ConcurrentHashMap.newKeySet();
        /** user|quiz → start time of the remote session. */
        private final Map<String, Long> started = new ConcurrentHashMap<>();
        /** user|mapping → question id → saved state (server shape). */
        private final Map<String, Map<String, JsonObject>> saved = new ConcurrentHashMap<>();
        /** mapping → user id → scored submission. */
        private final Map<String, Map<String, JsonObject>> submissions = new ConcurrentHashMap<>();
        private final List<JsonObject> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Uploaded media: address → content. */
        private final Map<String, String> media = new ConcurrentHashMap<>();
        private final List<JsonObject> omrFeedback = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** A test's likes/comments topic id → the users who like it. */
        private final Map<String, Set<String>> likes = new ConcurrentHashMap<>();

        Engine(JsonObject seed, Supplier<String> baseUrl) {
            this.seed = seed;
            this.baseUrl = baseUrl;
        }

        private JsonObject uploadUrl(StubServer.Call c) {
            userId(c);
            String key = "dtb/" + UUID.randomUUID();
            uploadKeys.add(key);
            JsonObject data = new JsonObject();
            data.addProperty("uploadUrl", baseUrl.get() + "/api/test-series/document/upload/" + key);
            data.addProperty("fileKey", key);
            return envelope(data);
        }

        private JsonObject upload(StubServer.Call c) {
            String key = c.endpoint().substring("test-series/document/upload/".length());
            if (!uploadKeys.contains(key)) {
                throw new StubServer.Failure(404, "Unknown upload address");
            }
            uploaded.add(key);
            return envelope(null);
        }

        /**
         * The caller's state of each test of the body's "mappingIds" (comma separated): COMPLETED once submitted,
         * INCOMPLETE while answers are kept, else NOT_STARTED.
         */
        private JsonObject syncStatus(StubServer.Call c) {
            String user = userId(c);
            JsonArray list = new JsonArray();
            for (String mappingId : required(c, "mappingIds").split(",")) {
                String id = mappingId.trim();
                JsonObject state = new JsonObject();
                state.addProperty("mappingId", id);
                state.addProperty("testState", submissions.getOrDefault(id, Map.of()).containsKey(user) ? "COMPLETED"
                        : saved.containsKey(user + "|" + id) ? "INCOMPLETE" : "NOT_STARTED");
                list.add(state);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        }

        /** A test's video solutions: question id → {"primary": address} (the seed's "videoSolutions" paths). */
        private JsonObject videoSolutions(StubServer.Call c) {
            userId(c);
            JsonObject quiz = quiz(required(c, "mappingId"));
            JsonObject links = new JsonObject();
            if (quiz != null && quiz.has("videoSolutions")) {
                for (Map.Entry<String, JsonElement> v : quiz.getAsJsonObject("videoSolutions").entrySet()) {
                    JsonObject link = new JsonObject();
                    link.addProperty("primary", baseUrl.get() + v.getValue().getAsString());
                    links.add(v.getKey(), link);
                }
            }
            return envelope(links);
        }

        /** Keeps an uploaded file (its text) under a new name, and answers its address. */
        private JsonObject mediaUpload(StubServer.Call c) {
            userId(c);
            String content = c.str("file");
            if (content == null) {
                throw new StubServer.Failure(400, "file is required");
            }
            String name = UUID.randomUUID() + "-" + c.str("file.filename");
            String url = baseUrl.get() + "/api/media/files/" + name;
            media.put(url, content);
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            data.addProperty("fileName", name);
            return envelope(data);
        }

        /**
         * Reads an uploaded OMR sheet into answers ("q" + question id → option letter). There is no
         * image reader here: a sheet's rows are its lines "q<question id>=<letter a-e>", or
         * "q<question id>=" for a row left blank (read as an empty mark); a sheet with no row
         * cannot be read (400).
         */
        private JsonObject processOmr(StubServer.Call c) {
            userId(c);
            required(c, "omrTestType");
            String sheet = media.get(required(c, "omrFileUrl"));
            if (sheet == null) {
                throw new StubServer.Failure(404, "No such sheet");
            }
            JsonObject marks = new JsonObject();
            for (String line : sheet.split("\\R")) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*(q\\d+)\\s*=\\s*([a-eA-E]?)\\s*").matcher(line);
                if (m.matches()) {
                    marks.addProperty(m.group(1), m.group(2).toLowerCase());
                }
            }
            if (marks.size() == 0) {
                throw new StubServer.Failure(400, "Unable to read the sheet");
            }
            return envelope(marks);
        }

        /** Keeps a complaint about a sheet's reading (the sheet must be one uploaded here). */
        private JsonObject omrFeedback(StubServer.Call c) {
            userId(c);
            if (!media.containsKey(required(c, "omrUrl"))) {
                throw new StubServer.Failure(404, "No such sheet");
            }
            required(c, "feedbackText");
            omrFeedback.add(c.in().deepCopy());
            return envelope(null);
        }

        private JsonObject linkedExam(StubServer.Call c) {
            String mappingId = c.endpoint().substring("test-series/linked-exam/".length());
            JsonObject quiz = quiz(mappingId);
            if (quiz == null || !quiz.has("examId")) {
                throw new StubServer.Failure(404, "No linked exam");
            }
            JsonObject data = new JsonObject();
            data.add("examId", quiz.get("examId"));
            return envelope(data);
        }

        private JsonObject startSession(StubServer.Call c) {
            String quizId = required(c, "quizId");
            long at = started.computeIfAbsent(userId(c) + "|" + quizId, k -> System.currentTimeMillis());
            JsonObject postUrl = new JsonObject();
            postUrl.addProperty("url", baseUrl.get() + "/api/fixed-mock/answer-sheet/" + quizId);
            postUrl.add("fields", new JsonObject());
            JsonObject data = new JsonObject();
            data.addProperty("startedAt", at);
            data.add("postUrl", postUrl);
            return envelope(data);
        }

        /** A running session's states: kept per question, the newest winning. */
        private JsonObject sync(StubServer.Call c) {
            String mappingId = required(c, "mappingId");
            Map<String, JsonObject> states = saved.computeIfAbsent(userId(c) + "|" + mappingId, k -> new ConcurrentHashMap<>());
            if (c.in().has("question_bank_info")) {
                for (JsonElement e : c.in().getAsJsonArray("question_bank_info")) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject state = new JsonObject();
                    state.addProperty("questionId", in.get("question_id").getAsString());
                    JsonArray picked = in.has("selected_answer") ? in.getAsJsonArray("selected_answer") : new JsonArray();
                    state.addProperty("selectedOptionId", picked.isEmpty() ? -1 : picked.get(0).getAsInt());
                    state.addProperty("questionTimer", String.valueOf(in.has("time_spent") ? in.get("time_spent").getAsLong() : 0));
                    state.addProperty("isMarkedForReview", in.has("marked_for_review") && in.get("marked_for_review").getAsBoolean());
                    state.addProperty("lastUpdatedAt", System.currentTimeMillis());
                    states.put(state.get("questionId").getAsString(), state);
                }
            }
            return envelope(null);
        }

        /** A finished test: scored from the answer key; the first submission of a user counts. */
        private JsonObject submit(StubServer.Call c) {
            String userId = userId(c);
            String mappingId = required(c, "mappingId");
            JsonObject key = quiz(mappingId);
            if (key == null) {
                throw new StubServer.Failure(404, "No such test");
            }
            JsonArray states = new JsonArray();
            if (c.in().has("quizState")) {
                for (JsonElement e : c.in().getAsJsonArray("quizState")) {
                    states.add(e.getAsJsonObject());
                }
            } else {
                saved.getOrDefault(userId + "|" + mappingId, Map.of()).values().forEach(states::add);
            }
            JsonObject answers = key.getAsJsonObject("answers");
            float positive = key.get("positive").getAsFloat();
            float negative = key.has("negative") ? key.get("negative").getAsFloat() : 0f;
            int correct = 0;
            int incorrect = 0;
            for (JsonElement e : states) {
                JsonObject state = e.getAsJsonObject();
                int picked = state.has("selectedOptionId") ? state.get("selectedOptionId").getAsInt() : -1;
                JsonElement right = state.has("questionId") ? answers.get(state.get("questionId").getAsString()) : null;
                // A fill-in question's key is its answer text; the typed answer is compared with it.
                if (right != null && right.getAsJsonPrimitive().isString()) {
                    String typed = state.has("answerText") && !state.get("answerText").isJsonNull() ? state.get("answerText").getAsString().trim() : "";
                    if (typed.isEmpty()) {
                        continue;
                    }
                    if (typed.equalsIgnoreCase(right.getAsString())) {
                        correct++;
                    } else {
                        incorrect++;
                    }
                    continue;
                }
                if (picked < 0 || right == null) {
                    continue;
                }
                if (picked == right.getAsInt()) {
                    correct++;
                } else {
                    incorrect++;
                }
            }
            JsonObject scored = new JsonObject();
            scored.addProperty("userId", userId);
            scored.addProperty("name", c.user().name);
            scored.addProperty("email", c.user().email);
            scored.addProperty("correct", correct);
            scored.addProperty("incorrect", incorrect);
            scored.addProperty("totalQuestions", answers.size());
            scored.addProperty("score", correct * positive - incorrect * negative);
            scored.addProperty("timeTaken", c.in().has("timeTaken") ? c.in().get("timeTaken").getAsLong() : 0L);
            scored.add("states", states);
            if (c.in().has("sectionIds")) {
                scored.add("sectionIds", c.in().get("sectionIds"));
            }
            submissions.computeIfAbsent(mappingId, k -> new ConcurrentHashMap<>()).putIfAbsent(userId, scored);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("message", "Submitted");
            return out;
        }

        private JsonObject states(StubServer.Call c) {
            Map<String, JsonObject> states = saved.getOrDefault(userId(c) + "|" + required(c, "mappingId"), Map.of());
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            states.values().forEach(list::add);
            data.add("questionStates", list);
            return envelope(data);
        }

        private JsonObject submitted(StubServer.Call c) {
            JsonObject mine = mine(c, required(c, "quizId"));
            JsonObject out = new JsonObject();
            if (mine.has("sectionIds")) {
                out.add("sectionIds", mine.get("sectionIds"));
            }
            JsonObject questions = new JsonObject();
            questions.add("questions", mine.get("states"));
            out.add("questionStates", questions);
            return out;
        }

        private JsonObject result(StubServer.Call c) {
            String mappingId = required(c, "mappingId");
            JsonObject mine = mine(c, mappingId);
            JsonObject key = quiz(mappingId);
            int total = mine.get("totalQuestions").getAsInt();
            int correct = mine.get("correct").getAsInt();
            int incorrect = mine.get("incorrect").getAsInt();
            int attempted = correct + incorrect;
            JsonObject section = new JsonObject();
            section.addProperty("sectionId", mappingId);
            section.addProperty("name", key.has("title") ? key.get("title").getAsString() : "");
            section.addProperty("order", 1);
            section.addProperty("marks", total * key.get("positive").getAsFloat());
            section.addProperty("totalQuestions", total);
            section.addProperty("attempted", attempted);
            section.addProperty("correct", correct);
            section.addProperty("incorrect", incorrect);
            section.addProperty("notAttempted", total - attempted);
            section.addProperty("notVisited", 0);
            section.add("score", mine.get("score"));
            section.addProperty("accuracy", attempted == 0 ? 0f : 100f * correct / attempted);
            JsonObject summary = standing(mappingId, mine);
            summary.addProperty("totalQuestions", total);
            summary.add("timeTaken", mine.get("timeTaken"));
            summary.addProperty("accuracy", attempted == 0 ? 0f : 100f * correct / attempted);
            JsonObject data = new JsonObject();
            data.add("summary", summary);
            JsonArray sections = new JsonArray();
            sections.add(section);
            data.add("sections", sections);
            data.add("toppers", toppersOf(mappingId));
            return envelope(data);
        }

        /**
         * The store analysis of the caller's submission of a test (the body's "mappingId"): overall marks, rank among
         * all who submitted it, percentile, accuracy and share attempted, one section with its counts, and the toppers.
         */
        private JsonObject viewResult(StubServer.Call c) {
            String mappingId = required(c, "mappingId");
            JsonObject mine = mine(c, mappingId);
            JsonObject key = quiz(mappingId);
            int total = mine.get("totalQuestions").getAsInt();
            int correct = mine.get("correct").getAsInt();
            int incorrect = mine.get("incorrect").getAsInt();
            int attempted = correct + incorrect;
            float maximum = total * key.get("positive").getAsFloat();
            long timeTaken = mine.get("timeTaken").getAsLong();
            JsonObject standing = standing(mappingId, mine);
            JsonObject overall = new JsonObject();
            overall.add("marks", mine.get("score"));
            overall.addProperty("totalMarks", maximum);
            overall.add("overallRank", standing.get("rank"));
            overall.add("totalCandidates", standing.get("totalCandidates"));
            overall.add("percentile", standing.get("percentile"));
            overall.addProperty("accuracy", attempted == 0 ? 0f : 100f * correct / attempted);
            overall.addProperty("attempted", total == 0 ? 0f : 100f * attempted / total);
            overall.addProperty("correctCount", correct);
            overall.addProperty("incorrectCount", incorrect);
            overall.addProperty("attemptedCount", attempted);
            overall.addProperty("timeSpent", timeTaken);
            overall.addProperty("totalTime", key.has("time") ? key.get("time").getAsLong() : 0L);
            JsonObject section = new JsonObject();
            section.addProperty("sectionId", mappingId);
            section.addProperty("sectionName", key.has("title") ? key.get("title").getAsString() : "");
            section.add("marks", mine.get("score"));
            section.addProperty("totalMarks", maximum);
            section.addProperty("totalQuestions", total);
            section.addProperty("correctAnswerCount", correct);
            section.addProperty("incorrectAnswerCount", incorrect);
            section.addProperty("accuracy", attempted == 0 ? 0f : 100f * correct / attempted);
            section.add("rank", standing.get("rank"));
            section.addProperty("timeSpent", timeTaken);
            JsonArray sections = new JsonArray();
            sections.add(section);
            JsonArray toppers = new JsonArray();
            for (JsonElement t : toppersOf(mappingId)) {
                JsonObject topper = new JsonObject();
                topper.add("name", t.getAsJsonObject().get("name"));
                topper.add("email", t.getAsJsonObject().get("email"));
                topper.add("totalMarksObtained", t.getAsJsonObject().get("score"));
                topper.addProperty("maximumMarks", maximum);
                toppers.add(topper);
            }
            JsonObject data = new JsonObject();
            data.add("overall", overall);
            data.add("sections", sections);
            data.add("toppersList", toppers);
            return envelope(data);
        }

        /** A store test's answers sent in the store's shape (question, chosen option): scored as the engine's submission. */
        private JsonObject submitStoreState(StubServer.Call c) {
            JsonArray states = new JsonArray();
            JsonElement sent = c.in().get("testState");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonObject choice = e.isJsonObject() ? e.getAsJsonObject() : com.google.gson.JsonParser.parseString(e.getAsString()).getAsJsonObject();
                    JsonObject state = new JsonObject();
                    state.add("questionId", choice.get("questionMapping"));
                    state.add("selectedOptionId", choice.get("selectedAns"));
                    state.add("timeTaken", choice.get("timeTaken"));
                    states.add(state);
                }
            }
            JsonObject in = c.in().deepCopy();
            in.add("quizState", states);
            return submit(new StubServer.Call(c.method(), c.endpoint(), in, c.user()));
        }

        /** The star rating the caller gave a store test (the body's "mappingId"), or no data when none is given. */
        private JsonObject storeFeedback(StubServer.Call c) {
            String mappingId = required(c, "mappingId");
            JsonObject given = feedbacks.get(userId(c) + "|" + mappingId);
            if (given == null) {
                return envelope(null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("mappingId", Integer.parseInt(mappingId.replaceAll("\\D", "0")));
            data.add("packageId", c.in().get("packageId"));
            data.add("starRating", given.get("rating"));
            return envelope(data);
        }

        /** A store test's star rating (1-5) and comment from its feedback sheet; a later one replaces the earlier. */
        private JsonObject postStoreFeedback(StubServer.Call c) {
            int rating = c.num("starRating", c.num("rating", 0));
            if (rating < 1 || rating > 5) {
                throw new StubServer.Failure(400, "Rating must be 1 to 5");
            }
            JsonObject given = new JsonObject();
            given.addProperty("rating", rating);
            given.add("comment", c.in().get("comment"));
            feedbacks.put(userId(c) + "|" + required(c, "mappingId"), given);
            return storeFeedback(c);
        }

        /** A result-awaited test's published result of the caller (marks, accuracy, share attempted) and its toppers. */
        private JsonObject leaderboard(StubServer.Call c) {
            JsonObject analysis = viewResult(c).getAsJsonObject("data");
            JsonObject overall = analysis.getAsJsonObject("overall");
            JsonObject result = new JsonObject();
            result.add("marks", overall.get("marks"));
            result.add("score", overall.get("marks"));
            result.add("userScore", overall.get("marks"));
            result.add("accuracy", overall.get("accuracy"));
            result.add("attempted", overall.get("attempted"));
            result.addProperty("cutoff", 0f);
            JsonObject data = new JsonObject();
            data.add("result", result);
            JsonObject out = envelope(data);
            out.add("toppers", analysis.get("toppersList"));
            return out;
        }

        /** The caller's submitted answers of a test in the store's shape: question id, chosen option, time taken. */
        private JsonObject submittedState(StubServer.Call c) {
            String mappingId = required(c, "mappingId");
            JsonArray choices = new JsonArray();
            for (JsonElement e : mine(c, mappingId).getAsJsonArray("states")) {
                JsonObject state = e.getAsJsonObject();
                JsonObject choice = new JsonObject();
                choice.add("questionMapping", state.get("questionId"));
                choice.addProperty("selectedAns", state.has("selectedOptionId") ? state.get("selectedOptionId").getAsInt() : -1);
                choice.addProperty("timeTaken", state.has("timeTaken") ? state.get("timeTaken").getAsLong() : 0L);
                choice.addProperty("visited", 1);
                choices.add(choice);
            }
            JsonObject data = new JsonObject();
            data.addProperty("mappingId", mappingId);
            data.add("packageId", c.in().get("packageId"));
            data.add("testState", choices);
            return envelope(data);
        }

        /** user|mapping → the rating and comment the user gave the test. */
        private final Map<String, JsonObject> feedbacks = new ConcurrentHashMap<>();

        private JsonObject feedback(StubServer.Call c) {
            JsonObject out = new JsonObject();
            JsonObject given = feedbacks.get(userId(c) + "|" + required(c, "mappingId"));
            if (given != null) {
                out.add("feedback", given);
            }
            return out;
        }

        /** A test's feedback (rating 1–5, comment, tags); a later one replaces the earlier. */
        private JsonObject postFeedback(StubServer.Call c) {
            String userId = userId(c);
            String mappingId = required(c, "mappingId");
            int rating = c.num("rating", 0);
            if (rating < 1 || rating > 5) {
                throw new StubServer.Failure(400, "Rating must be 1 to 5");
            }
            JsonObject given = new JsonObject();
            given.addProperty("rating", rating);
            given.add("comment", c.in().get("comment"));
            given.add("tags", c.in().get("tags"));
            feedbacks.put(userId + "|" + mappingId, given);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            return out;
        }

        private JsonArray fixedMocks = new JsonArray();
        /** user|mapping of each fixed mock a user registered for. */
        private final Set<String> registered = ConcurrentHashMap.newKeySet();

        /** The fixed mocks of the exam asked (all when none is asked), a page at a time (size 20). */
        private JsonObject fixedMockList(StubServer.Call c) {
            String examId = c.str("examId");
            int page = c.str("page") == null ? 0 : Integer.parseInt(c.str("page"));
            int size = c.str("size") == null ? 20 : Integer.parseInt(c.str("size"));
            List<JsonElement> mocks = new java.util.ArrayList<>();
            for (JsonElement mock : fixedMocks) {
                JsonObject m = mock.getAsJsonObject();
                if (examId == null || examId.isEmpty() || !m.has("examId") || examId.equals(m.get("examId").getAsString())) {
                    JsonObject copy = m.deepCopy();
                    // The test's zip is served here: its address is this server's.
                    if (copy.has("v2Json") && copy.get("v2Json").getAsString().startsWith("/")) {
                        copy.addProperty("v2Json", baseUrl.get() + copy.get("v2Json").getAsString());
                    }
                    mocks.add(copy);
                }
            }
            JsonArray list = new JsonArray();
            mocks.stream().skip((long) page * size).limit(size).forEach(list::add);
            return envelope(list);
        }

        /** Registers the user for a fixed mock that has not started yet. */
        private JsonObject fixedMockRegister(StubServer.Call c) {
            String mappingId = required(c, "mappingId");
            JsonObject mock = null;
            for (JsonElement m : fixedMocks) {
                if (mappingId.equals(m.getAsJsonObject().get("mappingId").getAsString())) {
                    mock = m.getAsJsonObject();
                }
            }
            if (mock == null) {
                throw new StubServer.Failure(404, "No such fixed mock");
            }
            if (mock.get("fixedMockTestStartTime").getAsLong() <= System.currentTimeMillis()) {
                throw new StubServer.Failure(400, "Registration is closed");
            }
            boolean already = !registered.add(userId(c) + "|" + mappingId);
            JsonObject data = new JsonObject();
            data.addProperty("isAlreadyRegistered", already);
            return envelope(data);
        }

        /** Whether the user registered for each of the mapping ids asked. */
        private JsonObject fixedMockRegistered(StubServer.Call c) {
            String userId = userId(c);
            JsonArray list = new JsonArray();
            for (String mappingId : required(c, "mappingIds").split(",")) {
                JsonObject status = new JsonObject();
                status.addProperty("mappingId", mappingId);
                status.addProperty("isRegistered", registered.contains(userId + "|" + mappingId));
                list.add(status);
            }
            return envelope(list);
        }

        /** The user's state in each of the mapping ids asked, with the user's start and the server's time. */
        private JsonObject fixedMockStatus(StubServer.Call c) {
            String userId = userId(c);
            JsonArray list = new JsonArray();
            for (String mappingId : required(c, "mappingIds").split(",")) {
                JsonObject status = new JsonObject();
                status.addProperty("mappingId", mappingId);
                status.addProperty("testState", stateOf(userId, mappingId));
                Long start = started.get(userId + "|" + mappingId);
                if (start != null) {
                    status.addProperty("userStartTime", String.valueOf(start));
                }
                status.addProperty("currentTimeMillis", String.valueOf(System.currentTimeMillis()));
                list.add(status);
            }
            return envelope(list);
        }

        private String stateOf(String userId, String mappingId) {
            return submissions.getOrDefault(mappingId, Map.of()).containsKey(userId) ? "COMPLETED"
                    : saved.containsKey(userId + "|" + mappingId) ? "INCOMPLETE" : "NOT_STARTED";
        }

        /** A live test's state for the user: completed once submitted, incomplete once answers are kept, else not started. */
        private JsonObject fixedMockTestState(StubServer.Call c) {
            String mappingId = required(c, "mappingId");
            String userId = userId(c);
            String state = submissions.getOrDefault(mappingId, Map.of()).containsKey(userId) ? "COMPLETED"
                    : saved.containsKey(userId + "|" + mappingId) ? "INCOMPLETE" : "NOT_STARTED";
            JsonObject postUrl = new JsonObject();
            postUrl.addProperty("url", baseUrl.get() + "/api/fixed-mock/answer-sheet/" + mappingId);
            postUrl.add("fields", new JsonObject());
            JsonObject data = new JsonObject();
            data.addProperty("mappingId", mappingId);
            data.addProperty("testState", state);
            data.add("postSignedUrl", postUrl);
            return envelope(data);
        }

        private Object fixedMockStates(StubServer.Call c) {
            String mockId = c.endpoint().substring("fixed-mock/states/".length());
            JsonArray list = new JsonArray();
            saved.getOrDefault(userId(c) + "|" + mockId, Map.of()).values().forEach(list::add);
            return list;
        }

        private Object toppers(StubServer.Call c) {
            return toppersOf(required(c, "quizId"));
        }

        private JsonObject score(StubServer.Call c) {
            String quizId = required(c, "quizId");
            return standing(quizId, mine(c, quizId));
        }

        private JsonObject selfScore(StubServer.Call c) {
            String quizId = required(c, "quizId");
            JsonObject mine = mine(c, quizId);
            JsonObject stats = new JsonObject();
            stats.add("score", mine.get("score"));
            stats.add("timeTaken", mine.get("timeTaken"));
            stats.addProperty("notVisited", 0);
            stats.add("rank", standing(quizId, mine).get("position"));
            stats.addProperty("attempted", mine.get("correct").getAsInt() + mine.get("incorrect").getAsInt());
            JsonObject quiz = quiz(quizId);
            if (quiz != null && quiz.has("title")) {
                stats.add("mockName", quiz.get("title"));
            }
            JsonObject details = new JsonObject();
            details.add("states", mine.get("states"));
            if (mine.has("sectionIds")) {
                details.add("sectionIds", mine.get("sectionIds"));
            }
            JsonObject data = new JsonObject();
            data.add("stats", stats);
            data.add("details", details);
            JsonObject out = new JsonObject();
            out.add("data", data);
            return out;
        }

        private JsonObject report(StubServer.Call c) {
            userId(c);
            required(c, "questionId");
            reports.add(c.in().deepCopy());
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("message", "Reported");
            return out;
        }

        /** Ten equal marks bands of the test; each band's rank range among the submitted scores. */
        private JsonObject rankPrediction(StubServer.Call c) {
            String mappingId = c.endpoint().substring("analytics/rank-prediction/".length());
            JsonObject key = quiz(mappingId);
            if (key == null) {
                throw new StubServer.Failure(404, "No such test");
            }
            float max = key.getAsJsonObject("answers").size() * key.get("positive").getAsFloat();
            List<Float> scores = new ArrayList<>();
            submissions.getOrDefault(mappingId, Map.of()).values().forEach(s -> scores.add(s.get("score").getAsFloat()));
            JsonArray buckets = new JsonArray();
            for (int i = 0; i < 10; i++) {
                float lo = max * i / 10f;
                float hi = max * (i + 1) / 10f;
                JsonObject bucket = new JsonObject();
                bucket.addProperty("minMarks", lo);
                bucket.addProperty("maxMarks", hi);
                bucket.addProperty("minRank", 1 + scores.stream().filter(s -> s > hi).count());
                bucket.addProperty("maxRank", 1 + scores.stream().filter(s -> s > lo).count());
                buckets.add(bucket);
            }
            JsonObject data = new JsonObject();
            data.add("buckets", buckets);
            return envelope(data);
        }

        /** The question set's items of one language: the seed's texts, options with code 1 on the key's answer. */
        private static JsonArray questionItems(JsonObject quiz, JsonObject questions) {
            JsonObject answers = quiz.getAsJsonObject("answers");
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonElement> q : questions.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", q.getKey());
                item.addProperty("qid", q.getKey());
                item.add("score", quiz.get("positive"));
                item.add("negativeScore", quiz.get("negative"));
                item.add("questionText", q.getValue().getAsJsonObject().get("text"));
                JsonArray options = new JsonArray();
                JsonArray texts = q.getValue().getAsJsonObject().has("options") ? q.getValue().getAsJsonObject().getAsJsonArray("options") : new JsonArray();
                // A question with no options is a fill-in one ("FTB"), answered by typed text, unless the seed
                // names its type: a descriptive one ("DTB") with its editor's formats and word limit.
                JsonObject seedQuestion = q.getValue().getAsJsonObject();
                if (seedQuestion.has("type")) {
                    item.add("type", seedQuestion.get("type"));
                    item.add("formatTypes", seedQuestion.get("formatTypes"));
                    item.add("wordLimit", seedQuestion.get("wordLimit"));
                } else if (texts.isEmpty()) {
                    item.addProperty("type", "FTB");
                }
                for (int i = 0; i < texts.size(); i++) {
                    JsonObject option = new JsonObject();
                    option.add("text", texts.get(i));
                    option.addProperty("code", answers.get(q.getKey()).getAsInt() == i ? 1 : 0);
                    options.add(option);
                }
                item.add("options", options);
                items.add(item);
            }
            return items;
        }

        /**
         * A test's files as the engine downloads them: a zip whose "data" holds "meta" (time, marks,
         * sections) and the questions of "ENGLISH" and of the seed's other languages.
         */
        private byte[] quizZip(StubServer.Call c) throws java.io.IOException {
            String mappingId = c.endpoint().substring("test-series/quiz-zip/".length());
            JsonObject quiz = quiz(mappingId);
            if (quiz == null || !quiz.has("questions")) {
                throw new StubServer.Failure(404, "No such test");
            }
            JsonArray items = questionItems(quiz, quiz.getAsJsonObject("questions"));
            // The seed's "sections" (name and question count, in the order of its questions), else one section.
            JsonArray parts = quiz.has("sections") ? quiz.getAsJsonArray("sections") : new JsonArray();
            if (parts.isEmpty()) {
                JsonObject whole = new JsonObject();
                whole.add("name", quiz.get("title"));
                whole.addProperty("questions", items.size());
                parts.add(whole);
            }
            JsonArray sections = new JsonArray();
            for (int i = 0; i < parts.size(); i++) {
                JsonObject section = new JsonObject();
                section.addProperty("id", i + 1);
                section.add("name", parts.get(i).getAsJsonObject().get("name"));
                section.add("questions", parts.get(i).getAsJsonObject().get("questions"));
                section.add("time", quiz.get("time"));
                section.addProperty("marks", section.get("questions").getAsInt() * quiz.get("positive").getAsFloat());
                sections.add(section);
            }
            JsonObject meta = new JsonObject();
            meta.add("totalTime", quiz.get("time"));
            meta.addProperty("totalMarks", items.size() * quiz.get("positive").getAsFloat());
            if (quiz.has("canSkipSections")) {
                meta.add("canSkipSections", quiz.get("canSkipSections"));
            }
            meta.add("positiveMarks", quiz.get("positive"));
            meta.add("negativeMarks", quiz.get("negative"));
            meta.add("sections", sections);
            JsonObject questionSet = new JsonObject();
            questionSet.add("items", items);
            JsonObject english = new JsonObject();
            english.add("text", quiz.get("title"));
            english.add("questionSet", questionSet);
            JsonObject data = new JsonObject();
            data.add("meta", meta);
            data.add("ENGLISH", english);
            // The seed's other languages ("languages": language → its questions' texts and options).
            if (quiz.has("languages")) {
                for (Map.Entry<String, JsonElement> language : quiz.getAsJsonObject("languages").entrySet()) {
                    JsonObject set = new JsonObject();
                    set.add("items", questionItems(quiz, language.getValue().getAsJsonObject()));
                    JsonObject translated = new JsonObject();
                    translated.add("text", quiz.get("title"));
                    translated.add("questionSet", set);
                    data.add(language.getKey(), translated);
                }
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("data"));
                zip.write(data.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        }

        private JsonObject quiz(String mappingId) {
            return seed.has(mappingId) ? seed.getAsJsonObject(mappingId) : null;
        }

        private JsonObject mine(StubServer.Call c, String mappingId) {
            JsonObject mine = submissions.getOrDefault(mappingId, Map.of()).get(userId(c));
            if (mine == null) {
                throw new StubServer.Failure(404, "Not submitted");
            }
            return mine;
        }

        /** Position = 1 + the users who scored more; percentile = share of users scoring less. */
        private JsonObject standing(String mappingId, JsonObject mine) {
            Map<String, JsonObject> all = submissions.getOrDefault(mappingId, Map.of());
            float score = mine.get("score").getAsFloat();
            int above = 0;
            int below = 0;
            for (JsonObject other : all.values()) {
                float s = other.get("score").getAsFloat();
                if (s > score) {
                    above++;
                } else if (s < score) {
                    below++;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("position", above + 1);
            out.addProperty("rank", above + 1);
            out.addProperty("totalCandidates", all.size());
            out.addProperty("percentile", all.isEmpty() ? 0f : 100f * below / all.size());
            return out;
        }

        private JsonArray toppersOf(String mappingId) {
            List<JsonObject> all = new ArrayList<>(submissions.getOrDefault(mappingId, Map.of()).values());
            all.sort((a, b) -> Float.compare(b.get("score").getAsFloat(), a.get("score").getAsFloat()));
            JsonArray out = new JsonArray();
            for (JsonObject s : all.subList(0, Math.min(10, all.size()))) {
                JsonObject topper = new JsonObject();
                topper.add("name", s.get("name"));
                topper.add("email", s.get("email"));
                topper.add("score", s.get("score"));
                out.add(topper);
            }
            return out;
        }

        /** A test's likes/comments topic: its likes and the users who gave them. */
        private JsonObject topic(StubServer.Call c) {
            String topicId = c.endpoint().substring("lcs/topic/".length());
            Set<String> users = likes.getOrDefault(topicId, Set.of());
            JsonObject data = new JsonObject();
            data.addProperty("id", topicId);
            data.addProperty("posts_count", 0);
            data.addProperty("vote_count", users.size());
            com.google.gson.JsonArray likedBy = new com.google.gson.JsonArray();
            users.forEach(likedBy::add);
            data.add("likedByUsers", likedBy);
            return envelope(data);
        }

        private JsonObject like(StubServer.Call c, boolean liked) {
            String user = userId(c);
            Set<String> users = likes.computeIfAbsent(required(c, "topicId"), k -> ConcurrentHashMap.newKeySet());
            if (liked) {
                users.add(user);
            } else {
                users.remove(user);
            }
            return envelope(null);
        }

        private static JsonObject envelope(JsonElement data) {
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("data", data);
            return out;
        }

        private static String required(StubServer.Call c, String key) {
            String value = c.str(key);
            if (value == null || value.isEmpty()) {
                throw new StubServer.Failure(400, key + " is required");
            }
            return value;
        }
    }

    private Map<String, Float> marksOf(String testId) {
        return marks.computeIfAbsent(testId, k -> new ConcurrentHashMap<>());
    }

    private JsonObject setMark(StubServer.Call c) {
        String userId = userId(c);
        String testId = testId(c);
        float mark;
        try {
            mark = Float.parseFloat(c.str("marks"));
        } catch (NumberFormatException | NullPointerException e) {
            throw new StubServer.Failure(400, "marks is required");
        }
        JsonObject quiz = items.get(testId);
        if (quiz != null && quiz.has("questions")) {
            float max = quiz.getAsJsonArray("questions").size() * quiz.get("positive").getAsFloat();
            if (mark > max) {
                throw new StubServer.Failure(400, "marks exceed the test's total");
            }
        }
        marksOf(testId).putIfAbsent(userId, mark);
        return rank(testId, userId);
    }

    private JsonObject getRank(StubServer.Call c) {
        return rank(testId(c), userId(c));
    }

    /** Rank = 1 + the number of users with more marks; total = users with marks for the test. */
    private JsonObject rank(String testId, String userId) {
        Map<String, Float> all = marksOf(testId);
        Float mine = all.get(userId);
        JsonObject out = new JsonObject();
        if (mine == null) {
            out.addProperty("success", false);
            out.addProperty("response", "No marks submitted for this test");
            return out;
        }
        int rank = 1;
        for (float other : all.values()) {
            if (other > mine) {
                rank++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("rank", rank);
        data.addProperty("total", all.size());
        out.addProperty("success", true);
        out.add("data", data);
        return out;
    }

    private static String testId(StubServer.Call c) {
        String testId = c.str("testId");
        if (testId == null || testId.isEmpty()) {
            throw new StubServer.Failure(400, "testId is required");
        }
        return testId;
    }

    private static String userId(StubServer.Call c) {
        if (c.user() == null) {
            throw new StubServer.Failure(401, "Login required");
        }
        return String.valueOf(c.user().id);
    }
}
