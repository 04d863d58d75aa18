package de.taldevel.trixnity.clientserverapi.client
