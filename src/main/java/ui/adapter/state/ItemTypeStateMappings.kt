package ui.adapter.state
