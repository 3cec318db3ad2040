package com.cynerix.quiz.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cynerix.Host;
import com.cynerix.quiz.data.datasource.remote.api.QuestionStateStore;
import com.cynerix.quiz.data.datasource.remote.model.MockResultResponse;
import com.cynerix.quiz.data.datasource.remote.model.QuestionState;
import com.cynerix.quiz.data.datasource.remote.model.RemoteResponse;
import com.cynerix.quiz.data.datasource.remote.model.SubmitTestRequest;
import com.cynerix.quiz.data.utils.ApiCallAdapterFactory;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import org.junit.BeforeClass;
import org.junit.Test;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The new engine's quiz-state service against the stub server: a synced session is submitted and scored. */
public class QuizServicesTest {
    private static QuestionStateStore api;

    @BeforeClass
    public static void signIn() throws Exception {
        String base = Host.server().baseUrl();
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"second@example.com\",\"providerName\":\"email\",\"sec\":\"second1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        String token = JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-JWT-Token", token).build()))
                .build();
        api = new Retrofit.Builder().baseUrl(base + "/api/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new ApiCallAdapterFactory())
                .build().create(QuestionStateStore.class);
    }

    @Test
    public void syncedAnswersAreScoredFromTheAnswerKey() throws Exception {
        try {
            call("fetchResult", "7101", "0");
            fail("no result before submitting");
        } catch (HttpException e) {
            assertEquals(404, e.code());
        }
        List<QuestionState> states = Arrays.asList(
                new QuestionState("71011", 11, 30, false, null, 0, Arrays.asList(0)),
                new QuestionState("71012", 11, 20, false, null, 1, Arrays.asList(1)),
                new QuestionState("71013", 11, 10, true, null, null, Arrays.asList()));
        call("submitTest", new SubmitTestRequest(null, "7101", "0", 0, states, null, null, null, null, null));
        call("submit", new SubmitTestRequest("7101", "7101", "0", null, null, null, 60L, 600L, null, null));

        RemoteResponse<?> response = (RemoteResponse<?>) call("fetchResult", "7101", "0");
        MockResultResponse result = (MockResultResponse) response.getData();
        // One right (+2), one wrong (-0.5), one left blank.
        assertEquals(1.5f, result.getSections().get(0).getScore(), 0.001f);
        assertEquals(Integer.valueOf(1), result.getSections().get(0).getCorrect());
        assertEquals(Integer.valueOf(1), result.getSummary().getPosition());
        assertTrue(result.getToppers().get(0).getName().startsWith("Second"));
    }

    /**
     * Calls the service's suspend function [name] (compiled under a mangled name, as it returns a
     * kotlin.Result) and gives the body of the Result it answered; its failure is thrown.
     */
    private static Object call(String name, Object... args) throws Exception {
        Method method = Arrays.stream(QuestionStateStore.class.getMethods())
                .filter(m -> m.getName().startsWith(name + "-")).findFirst().orElseThrow();
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            Object[] all = Arrays.copyOf(args, args.length + 1);
            all[args.length] = c;
            try {
                return method.invoke(api, all);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        Object value = result.getClass().getMethod("unbox-impl").invoke(result);
        ResultKt.throwOnFailure(value);
        return value;
    }
}
