// Calls the native handlers of BridgeWebView (YHBridge) and shows each answer's msg.
var callbacks = {};
var seq = 0;

function callHandler(name, data, callback) {
    var id = 'page_' + (++seq);
    callbacks[id] = callback;
    YHBridge.callHandler(name, JSON.stringify(data), id);
}

window.YHBridgeResponse = function (id, data) {
    var callback = callbacks[id];
    delete callbacks[id];
    if (callback) callback(data);
};

window.YHBridgeReceive = function (data, id) {
    showMsg(data);
    if (id) YHBridge.response(id, data);
};

function showMsg(answer) {
    var msg = answer;
    try { msg = JSON.parse(answer).msg; } catch (e) {}
    document.getElementById('msg').textContent = msg;
}

function phoneNumber() {
    return document.getElementById('phone').value;
}

function sendSms() {
    callHandler('sendSms', {phoneNumber: phoneNumber()}, showMsg);
}

function submit(handler) {
    callHandler(handler, {phoneNumber: phoneNumber(), code: document.getElementById('code').value}, showMsg);
}
