var nsTimerAction = null;
var nsTimerFormId = null;
function nsOnRefresh(url) {
  if (url) { window.location.href = url; }
}
function nsWMLRegisterTimer(action, formId) {
  nsTimerAction = action;
  nsTimerFormId = formId;
}
function nsWMLStartTimer(tenths) {
  var wait = parseInt(tenths, 10);
  if (isNaN(wait) || wait < 0) { wait = 0; }
  window.setTimeout(function () {
    var form = document.getElementById(nsTimerFormId);
    if (nsTimerAction == 'go' && form) { form.submit(); }
  }, wait * 100);
}
