package com.cynerix.modules.storefront.ui;

/**
 * A screen that shows the subject list ({@link SectionDetailFragment}) as its child: it is told when
 * the list closes. The list reports a tapped subject, or its close button, to a
 * {@link SubjectSelectionListener}.
 */
public interface SubjectPickerHost {

    void onSubjectListClosed();

    interface SubjectSelectionListener {

        /** The subject at this position of the list was tapped. */
        void onSubjectSelected(int position);

        /** The list's close button was tapped. */
        void onDismiss();
    }
}
