/*
 * Starts each task on a new daemon thread named ct-auth; nothing pools or queues tasks.
 */
package cn.com.chinatelecom.account.api.auth;

/**
 * Runs an auth task off the caller's thread.
 */
final class AuthTaskExecutor {
    void execute(AuthRequestTask task) {
        Thread thread = new Thread(task, "ct-auth");
        thread.setDaemon(true);
        thread.start();
    }
}
