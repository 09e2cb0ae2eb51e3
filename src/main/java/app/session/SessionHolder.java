package app.session;

import app.base.Session;
import app.descriptors.InjectorInterface;

public interface SessionHolder extends Session {
    InjectorInterface getDelegate();
}
