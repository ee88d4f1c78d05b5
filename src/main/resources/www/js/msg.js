// The app's text ids and their English strings.
var msg = {
	connecting: "Connecting to the server...",
	connectionLost: "The connection to the server was lost.",
	retry: "Retry",
	cancel: "Cancel",
	settings: "Settings",
	serverAddress: "Server address"
};
