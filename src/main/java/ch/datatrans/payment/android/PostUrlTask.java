/*
 * POSTs a body to a URL in the DialogHost's web view. If no web view exists yet, it creates one
 * and shows it first, and later tasks reuse it. The script and request id go to onPageUpdate
 * before postUrl starts the load.
 */
package ch.datatrans.payment.android;

class PostUrlTask extends SafeTask {

  final DialogHost controller;

  final int requestId;

  final String script;

  final String url;

  final byte[] body;

  PostUrlTask(DialogHost controller, String script, int id, String url, byte[] data) {
    this.controller = controller;
    this.script = script;
    requestId = id;
    this.url = url;
    body = data;
  }

  @Override
  public void execute() {
    if (DialogHost.getWebView(controller) == null) {
      DialogHost dialogController = controller;
      DialogHost.setWebView(dialogController, DialogHost.createWebView(dialogController));
      DialogHost.getHost(controller).showWebView(DialogHost.getWebView(controller));
    }
    DialogHost.getWebView(controller).onPageUpdate(script, requestId);
    DialogHost.getWebView(controller).postUrl(url, body);
  }
}
