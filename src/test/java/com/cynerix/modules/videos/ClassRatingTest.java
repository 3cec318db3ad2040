package com.cynerix.modules.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.videos.pojos.FeedbackSubmitResult;
import com.cynerix.modules.videos.viewmodels.FeedbackOptionsUiState;
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackUseCase;
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackViewModel;
import com.cynerix.modules.videos.viewmodels.LiveClassFeedbackViewModelFactory;
import com.cynerix.stubserver.StubServer;
import com.cynerix.stubserver.VideoRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rating a recorded class: the rating sheets' view model loads the reasons offered, sends the class's
 * faculty with its two ratings, then the comment and the chosen reason, which the server keeps with the rating.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRatingTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void ratingThenCommentAreKeptForTheRecording() {
        LiveClassFeedbackViewModel viewModel = new LiveClassFeedbackViewModelFactory(
                new LiveClassFeedbackUseCase(MainApp.getInstance().getAppComponent().getGoldApi()))
                .create(LiveClassFeedbackViewModel.class);
        LiveData<FeedbackOptionsUiState> options = FlowLiveDataConversions.asLiveData(viewModel.getOptions());
        options.observeForever(state -> { });
        for (int i = 0; i < 40 && !(options.getValue() instanceof FeedbackOptionsUiState.HasFeedbackOptions); i++) {
            Host.idle();
        }
        assertEquals("Class was too fast", ((FeedbackOptionsUiState.HasFeedbackOptions) options.getValue()).getOptions().get(3));

        viewModel.submitFeedback(301, 5, 3, "", "", "rv101", 120, 720, "recorded");
        FeedbackSubmitResult rated = await(viewModel.getFeedbackResult());
        assertTrue(rated.getSuccess());
        assertEquals(301, VideoRoutes.feedbackFor("rv101").get("rating1").getAsInt());

        viewModel.submitComments("Went too quickly", "Class was too fast", "rv101", 4, "recorded");
        assertTrue(await(viewModel.getCommentsResult()).getSuccess());
        assertEquals("Class was too fast", VideoRoutes.feedbackFor("rv101").get("option").getAsString());
    }

    /** A comment on a class not rated yet is refused, and the sheets get no answer to show. */
    @Test
    public void commentBeforeAnyRatingGetsNoAnswer() {
        LiveClassFeedbackViewModel viewModel = new LiveClassFeedbackViewModelFactory(
                new LiveClassFeedbackUseCase(MainApp.getInstance().getAppComponent().getGoldApi()))
                .create(LiveClassFeedbackViewModel.class);
        viewModel.submitComments("Audio dropped", "Audio was unclear", "rv103", 2, "recorded");
        viewModel.getCommentsResult().observeForever(value -> { });
        for (int i = 0; i < 5; i++) {
            Host.idle();
        }
        assertNull(viewModel.getCommentsResult().getValue());
        assertNull(VideoRoutes.feedbackFor("rv103"));
    }

    private static <T> T await(LiveData<T> data) {
        data.observeForever(value -> { });
        for (int i = 0; i < 40 && data.getValue() == null; i++) {
            Host.idle();
        }
        return data.getValue();
    }
}
