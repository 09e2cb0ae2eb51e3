/*
 * Single accessor giving entry-point callers the component's DecisionRepository.
 */
package common;

import app.sms.DecisionRepository;

/**
 * Entry point to the application component's singletons that services reach through
 * EntryPoints.get(context, AppComponent.class).
 */
public interface AppComponent {
    DecisionRepository decisionRepository();
}
